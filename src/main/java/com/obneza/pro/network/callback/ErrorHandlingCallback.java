package com.obneza.pro.network.callback;

import android.content.Context;

import com.obneza.pro.fragment.user.OnSignInListener;
import com.obneza.pro.util.DialogFactory;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.Injector;
import org.droidparts.concurrent.a.b;
import org.droidparts.i.d;

public class ErrorHandlingCallback<Result> implements b<Result> {

	private final org.droidparts.a.a.a activity;

	@InjectDependency
	private DialogFactory dialogFactory;

	public ErrorHandlingCallback(Context context) {
		activity = context instanceof org.droidparts.a.a.a ? (org.droidparts.a.a.a) context
				: null;
		Injector.inject(context, this);
	}

	@Override
	public final void b(Result res) {
		d.a(res);
		String text = successMessage(res);
		if (text != null) {
			dialogFactory.a((CharSequence) text);
		}
	}

	@Override
	public final void b(Exception e) {
		d.c(e);
		boolean isLoginError = isLoginError(e);
		if (isLoginError) {
			OnSignInListener l = activity instanceof OnSignInListener ? (OnSignInListener) activity
					: null;
			dialogFactory.showSignInDialog(activity, l);
		} else {
			String text = errorMessage(e);
			if (text != null) {
				dialogFactory.a(text);
			}
		}
	}

	protected String successMessage(Result res) {
		return null;
	}

	protected String errorMessage(Exception e) {
		String msg = e.getMessage();
		return msg != null ? msg.trim() : null;
	}

	private static boolean isLoginError(Exception e) {
		String msg = e.getMessage();
		if (msg == null) {
			return false;
		}
		msg = msg.toLowerCase();
		return msg.contains("login failed")
				|| msg.contains("login required");
	}

}
