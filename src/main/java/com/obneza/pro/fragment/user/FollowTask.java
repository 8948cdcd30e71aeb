/*
 * Completes a follow or unfollow for UserProfileFragment: flips the local isFollowing flag,
 * rebinds so the button label changes, and returns a confirmation text formatted with the user's
 * name.
 */
package com.obneza.pro.fragment.user;

import android.content.Context;

import com.obneza.pro.R;
import com.obneza.pro.network.callback.NullMessageCallback;

class FollowTask extends NullMessageCallback {

    final UserProfileFragment fragment;

    FollowTask(UserProfileFragment fragment, Context ctx) {
        super(ctx);
        this.fragment = fragment;
    }

    @Override
    protected String successMessage(String val) {
        // Toggled locally rather than read from the response; onActionClicked sent the inverted
        // value of this same flag.
        fragment.user.isFollowing = !fragment.user.isFollowing;
        fragment.bindUserInfo();
        int formatId = fragment.user.isFollowing ? R.string.followed_format
                : R.string.unfollowed_format;
        return fragment.activity.getString(formatId, fragment.user.name);
    }

}
