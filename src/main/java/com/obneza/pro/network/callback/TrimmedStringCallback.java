/*
 * Shows a string task's result, trimmed, as the success toast; failures keep the base handling.
 */
package com.obneza.pro.network.callback;

import android.content.Context;

public class TrimmedStringCallback extends ErrorHandlingCallback<String> {

	public TrimmedStringCallback(Context context) {
		super(context);
	}

	@Override
	protected String successMessage(String res) {
		return res.trim();
	}

}
