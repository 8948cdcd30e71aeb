/*
 * Builds the app's alert dialogs on the factory's context. showMessage and showError show theirs
 * at once, while the create methods return dialogs for the caller to show, each wired to an
 * ActionCallback or listener that runs only on the positive button or a chosen item.
 * showSignInDialog shows a SignInDialogFragment with the given listener.
 */
package com.obneza.pro.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obneza.pro.R;
import com.obneza.pro.fragment.user.OnSignInListener;
import com.obneza.pro.fragment.user.SignInDialogFragment;

import java.util.ArrayList;

import org.droidparts.util.ui.AbstractDialogFactory;

public class DialogFactory extends AbstractDialogFactory {

	public DialogFactory(Context ctx) {
		super(ctx);
	}

	public void showMessage(String message) {
		new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public void showError(String message) {
		new AlertDialog.Builder(ctx).setIcon(android.R.drawable.ic_dialog_alert).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public Dialog createConfirmDialog(final ActionCallback callback) {
		// Not cancelable and with only an OK button, so the dialog closes only through OK, which
		// calls onConfirmed.
		return new AlertDialog.Builder(ctx).setMessage(R.string.registration_confirm)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmed();
					}
				}).setCancelable(false).create();
	}

	public Dialog createMarkSeenDialog(final ActionCallback callback) {
		// Cancel has no listener, so only OK reaches onAction.
		return new AlertDialog.Builder(ctx).setMessage(R.string.mark_seen_question)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onAction();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}

	// the links of a comment, then its author's profile
	public Dialog createMentionDialog(final ArrayList<String> items, final MentionDialogListener listener) {
		// Copied so adding the profile entry leaves the caller's list unchanged; which is then
		// compared with the original size. Example: two links make items 0 and 1 mentions and item
		// 2 the author entry.
		ArrayList<String> entries = new ArrayList<String>(items);
		entries.add(ctx.getString(R.string.view_author_profile));
		return new AlertDialog.Builder(ctx).setItems(entries.toArray(new String[entries.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which < items.size()) {
							listener.onMentionClicked(items.get(which));
						} else {
							listener.onAuthorClicked();
						}
					}
				}).create();
	}

	public void showSignInDialog(org.droidparts.activity.sherlock.FragmentActivity activity, OnSignInListener listener) {
		// A null activity shows nothing.
		if (activity != null) {
			SignInDialogFragment fragment = new SignInDialogFragment();
			fragment.listener = listener;
			fragment.show(activity.getSupportFragmentManager(), "sign_in");
		}
	}

}
