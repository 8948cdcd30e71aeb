/*
 * Fills in a registration profile's location from a lookup, then opens registration whether the
 * lookup returns text, returns empty text, or fails.
 */
package com.obneza.pro.fragment.user;

import android.content.Context;

import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.callback.TrimmedStringCallback;

class LocationTask extends TrimmedStringCallback {

    final UserProfile profile;
    final SignInDialogFragment fragment;

    LocationTask(SignInDialogFragment fragment, Context ctx,
            UserProfile profile) {
        super(ctx);
        this.fragment = fragment;
        this.profile = profile;
    }

    @Override
    protected String successMessage(String val) {
        // An empty result keeps whatever location the profile already had.
        if (org.droidparts.util.Strings.isNotEmpty(val)) {
            profile.location = val;
        }
        fragment.openRegistration(profile);
        return null;
    }

    @Override
    protected String errorMessage(Exception val) {
        // A failed lookup still proceeds to registration and returns no error text.
        fragment.openRegistration(profile);
        return null;
    }
}
