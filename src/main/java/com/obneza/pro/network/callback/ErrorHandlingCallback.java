/*
 * Turns async task results into user feedback. Each success or failure is logged and then shown as
 * a toast when a message is produced. A failure whose message reads as a login problem opens the
 * sign-in dialog instead. Subclasses change only the texts, through successMessage and
 * errorMessage, because both result handlers are final.
 */
package com.obneza.pro.network.callback;

import android.content.Context;

import com.obneza.pro.fragment.user.OnSignInListener;
import com.obneza.pro.util.DialogFactory;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.Injector;
import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.util.L;

public class ErrorHandlingCallback<Result> implements AsyncTaskResultListener<Result> {

	private final org.droidparts.activity.sherlock.FragmentActivity activity;

	@InjectDependency
	private DialogFactory dialogFactory;

	public ErrorHandlingCallback(Context context) {
		// Any other context leaves activity null, and that null is still passed to the sign-in
		// dialog.
		activity = context instanceof org.droidparts.activity.sherlock.FragmentActivity ? (org.droidparts.activity.sherlock.FragmentActivity) context
				: null;
		// Fills dialogFactory, which both handlers use, so it runs in the constructor.
		Injector.inject(context, this);
	}

	@Override
	public final void onAsyncTaskSuccess(Result res) {
		L.d(res);
		String text = successMessage(res);
		if (text != null) {
			dialogFactory.showToast(text);
		}
	}

	@Override
	public final void onAsyncTaskFailure(Exception e) {
		L.e(e);
		boolean isLoginError = isLoginError(e);
		if (isLoginError) {
			// The activity also serves as sign-in listener when it implements OnSignInListener;
			// otherwise null is passed.
			OnSignInListener l = activity instanceof OnSignInListener ? (OnSignInListener) activity
					: null;
			dialogFactory.showSignInDialog(activity, l);
		} else {
			String text = errorMessage(e);
			if (text != null) {
				dialogFactory.showToast(text);
			}
		}
	}

	/**
	 * The default null means no toast on success.
	 */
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
		// Case-insensitive substring match: "Login Required: token expired" lowercases to contain
		// "login required" and opens the sign-in dialog. A null message is never a login error.
		return msg.contains("login failed")
				|| msg.contains("login required");
	}

}
