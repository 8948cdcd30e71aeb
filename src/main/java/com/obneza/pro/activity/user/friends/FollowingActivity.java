/*
 * Reuses the followers screen, with its extras and title handling, changing only the intent target
 * and the flag given to the URL builder.
 */
package com.obneza.pro.activity.user.friends;

import android.content.Context;
import android.content.Intent;

import com.obneza.pro.api.ApiUrls;

public class FollowingActivity extends FollowersActivity {

    public static Intent newFollowingIntent(Context ctx, int userId, String username) {
        return buildIntent(ctx, FollowingActivity.class, userId, username);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.followersUrl(userId, 0);
    }
}
