package com.obneza.pro.activity.user.deals;

import android.content.Context;
import android.content.Intent;

/**
 * Activity for showing favorite deals of some user
 * <p/>
 * It shows deals from ids given in the initial intent, then loads deals by Favorite filter and shows them
 */
public class FavoriteDealsActivity extends BaseDealsActivity {

    public static Intent newIntent(Context context, int userId, String userName, int... initialDealIds) {
        // The ids given here are shown first, before the reload replaces them.
        return newIntent(context, FavoriteDealsActivity.class, userId, userName, initialDealIds);
    }

    @Override
    protected int getDealFilter() {
        // Filter value 0, sent with the user id when deals are reloaded.
        return 0;
    }
}
