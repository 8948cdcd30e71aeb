/*
 * Shows the leaderboard as a UserListActivity. It supplies the leaderboard URL for the inherited
 * load and refresh, and replaces the default adapter with a NumberedUserAdapter.
 */
package com.obneza.pro.activity.user;

import android.content.Context;
import android.content.Intent;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.ui.adapter.NumberedUserAdapter;
import com.obneza.pro.ui.adapter.UserAdapter;

import java.util.List;

/**
 * Activity for showing users' leaderboard
 */
public class LeaderboardActivity extends UserListActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, LeaderboardActivity.class);
    }

    @Override
    protected String getUrl() {
        // Called by the base class on every load, including each refresh from the menu.
        return ApiUrls.leaderboardUrl();
    }

    @Override
    protected UserAdapter createAdapter(List<FollowableUser> items) {
        return new NumberedUserAdapter(this, items);
    }

}
