/*
 * Opens a user list of a given user's followers, carrying the user id and name as intent extras
 * that are injected into the two annotated fields. The static builder is shared with subclasses so
 * every screen in this family writes the same extra keys.
 */
package com.obneza.pro.activity.user.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obneza.pro.activity.user.UserListActivity;
import com.obneza.pro.api.ApiUrls;

import org.droidparts.annotation.inject.InjectBundleExtra;

public class FollowersActivity extends UserListActivity {
    @InjectBundleExtra(key = "id")
    protected int userId;

    @InjectBundleExtra(key = "user_name")
    protected String userName;

    public static Intent newFollowersIntent(Context ctx, int userId, String username) {
        return buildIntent(ctx, FollowersActivity.class, userId, username);
    }

    protected static Intent buildIntent(Context ctx, Class<? extends UserListActivity> cls, int userId, String username) {
        Intent intent = new Intent(ctx, cls);
        intent.putExtra("id", userId);
        intent.putExtra("user_name", username);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefixes the existing title with the user name, e.g. "alice: Followers".
        setTitle(userName + ": " + getTitle());
    }

    @Override
    protected String getUrl() {
        // Passes 1 where FollowingActivity passes 0; the same URL builder serves both lists.
        return ApiUrls.followersUrl(userId, 1);
    }
}
