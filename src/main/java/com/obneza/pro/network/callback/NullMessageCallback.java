/*
 * Silences both toasts; login failures still open the sign-in dialog, because that path never
 * calls errorMessage.
 */
package com.obneza.pro.network.callback;

import android.content.Context;

public class NullMessageCallback extends TrimmedStringCallback {

	public NullMessageCallback(Context context) {
		super(context);
	}

	@Override
	protected String successMessage(String res) {
		return null;
	}

	@Override
	protected String errorMessage(Exception e) {
		return null;
	}

}
