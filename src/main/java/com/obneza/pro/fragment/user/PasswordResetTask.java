package com.obneza.pro.fragment.user;

import android.content.Context;

import com.obneza.pro.R;
import com.obneza.pro.network.callback.TrimmedStringCallback;

class PasswordResetTask extends TrimmedStringCallback {

    final SignInDialogFragment fragment;

    PasswordResetTask(SignInDialogFragment fragment,
            Context ctx) {
        super(ctx);
        this.fragment = fragment;
    }

    @Override
    protected String successMessage(String val) {
        fragment.dialogFactory.showMessage(fragment
                .getString(R.string.password_reset_success));
        return null;
    }

    @Override
    protected String errorMessage(Exception val) {
        return fragment.getString(R.string.password_reset_failure_format,
                val.getMessage());
    }
}
