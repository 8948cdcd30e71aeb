/*
 * Reports the outcome of a forgot-password request from the sign-in dialog: success shows a
 * confirmation dialog, and failure returns a message formatted with the exception's text.
 */
package com.obneza.pro.fragment.user;

import android.content.Context;

import com.obneza.pro.R;
import com.obneza.pro.network.callback.TrimmedStringCallback;

class PasswordResetTask extends TrimmedStringCallback {

    final SignInDialogFragment fragment;
    final Context ctx;

    PasswordResetTask(SignInDialogFragment fragment,
            Context ctx) {
        super(ctx);
        this.fragment = fragment;
        this.ctx = ctx;
    }

    @Override
    protected String successMessage(String val) {
        // Success is shown here directly and null is returned, whereas errorMessage hands its text
        // back to the base callback.
        fragment.dialogFactory.showMessage(ctx
                .getString(R.string.password_reset_success));
        return null;
    }

    @Override
    protected String errorMessage(Exception val) {
        return ctx.getString(R.string.password_reset_failure_format,
                val.getMessage());
    }
}
