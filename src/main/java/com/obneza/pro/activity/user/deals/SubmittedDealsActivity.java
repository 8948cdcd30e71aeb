package com.obneza.pro.activity.user.deals;

import android.content.Context;
import android.content.Intent;

/**
 * Activity for showing submitted deals of some user
 * <p/>
 * It shows deals from ids given in the initial intent, then loads deals by 'Submitted' filter and shows them
 */
public class SubmittedDealsActivity extends BaseDealsActivity {

    /**
     * Create intent to open activity
     *
     * @param userId user id for deals
     * @param userName user name for deals
     * @param dealIds initial deal ids to be shown
     */
    public static Intent newIntent(Context context, int userId, String userName, int ... dealIds) {
        // Passing no ids stores an empty array, so the initial list starts empty until the reload.
        return newIntent(context, SubmittedDealsActivity.class, userId, userName, dealIds);
    }

    @Override
    protected int getDealFilter() {
        // Filter value 2, sent with the user id when deals are reloaded. The three deals screens
        // each return a different value.
        return 2;
    }

}
