/*
 * Handles the profile from a Facebook login for SignInDialogFragment. The first result opens
 * registration directly when the profile has a location, or runs a location lookup first when it
 * does not.
 */
package com.obneza.pro.fragment.user;

import android.content.Context;

import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.callback.ErrorHandlingCallback;

class FacebookLoginTask extends ErrorHandlingCallback<UserProfile> {

    final SignInDialogFragment fragment;

    FacebookLoginTask(SignInDialogFragment fragment, Context ctx) {
        super(ctx);
        this.fragment = fragment;
    }

    @Override
    protected String successMessage(UserProfile val) {
        // handle the result only once
        if (!fragment.busy) {
            // registerWithFacebook clears busy before each login, so any later result for the same
            // attempt is ignored.
            fragment.busy = true;
            boolean locationMissing = org.droidparts.util.Strings.isEmpty(val.location);
            if (locationMissing) {
                fragment.checkLocation(val);
            } else {
                fragment.openRegistration(val);
            }

        }
        return null;
    }
}
