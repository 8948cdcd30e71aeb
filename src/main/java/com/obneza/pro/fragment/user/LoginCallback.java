/*
 * After a successful sign-in, stores the credentials and returned profile in the app preferences
 * and asks the sign-in listener, when one is set, to refresh its user display.
 */
package com.obneza.pro.fragment.user;

import android.content.Context;

import com.obneza.pro.model.Credentials;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.callback.ErrorHandlingCallback;

class LoginCallback extends ErrorHandlingCallback<UserProfile> {

    final Credentials credentials;
    final SignInDialogFragment fragment;

    LoginCallback(SignInDialogFragment fragment,
            Context ctx, Credentials credentials) {
        super(ctx);
        this.fragment = fragment;
        this.credentials = credentials;
    }

    @Override
    protected String successMessage(UserProfile val) {
        // These are the credentials signIn filled from the form, so the typed login and password
        // become the stored account only once login succeeds.
        fragment.prefsManager.setAccount(credentials);
        fragment.prefsManager.setUserProfile(val);

        if (fragment.listener != null) {
            fragment.listener.bindUserInfo();
        }

        return null;
    }
}
