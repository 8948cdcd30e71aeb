package com.obneza.pro.activity.user.deals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.obneza.pro.activity.deal.BaseDealFragmentActivity;
import com.obneza.pro.fragment.deal.DealOptionsFragment;
import com.obneza.pro.fragment.deal.DealOptionsListener;
import com.obneza.pro.network.DealsForUserTask;
import com.obneza.pro.network.callback.ErrorHandlingCallback;
import com.obneza.pro.ui.adapter.BaseUserLoader;

import org.droidparts.annotation.inject.InjectBundleExtra;

/**
 * Base activity for showing deals connected to user - favorited, liked, submitted deals
 *
 * Subclass just override getDealFilter to change filter mode for loaded deals
 */
public abstract class BaseDealsActivity extends BaseDealFragmentActivity implements DealOptionsListener {

    /** User id with deals */
    @InjectBundleExtra(key = "id")
    protected int userId;

    /** User name with deals */
    @InjectBundleExtra(key = "user_name")
    protected String userName;

    /** Initial deals to be shown */
    @InjectBundleExtra(key = "deal_ids")
    private int[] initialDealIds;

    /**
     * Create intent to open activity
     *
     * @param userId user id for deals
     * @param userName user name for deals
     * @param dealIds initial deal ids to be shown
     */
    protected static Intent newIntent(Context context, Class<? extends BaseDealsActivity> activityClass, int userId, String userName, int... dealIds) {
        // Because dealIds is varargs, a call with no ids stores an empty int array under
        // "deal_ids". For example, newIntent(ctx, cls, 7, "x") stores int[0].
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("id", userId);
        intent.putExtra("user_name", userName);
        intent.putExtra("deal_ids", dealIds);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user name is prefixed to the activity's own title. A user "x" on a screen titled
        // "Liked" gets "x: Liked".
        setTitle(userName + ": " + getTitle());

        DealOptionsFragment fragment = (DealOptionsFragment) getCurrentFragment();
        // The first adapter is built from the ids given in the intent, so those deals show before
        // any reload.
        BaseUserLoader listAdapter = createAdapter();
        fragment.setListAdapter(listAdapter);
        initDealList();
    }

    /**
     * Create adapter to load deals
     */
    protected BaseUserLoader createAdapter() {
        // Grid or list mode is read once, when the adapter is created.
        return new BaseUserLoader(this, dealManager, initialDealIds, prefsManager.isListGridMode());
    }

    @Override
    protected void reloadData() {
        // On success, a new loader built from the returned pair replaces the initial one. The
        // intent's ids are shown only until the first successful reload.
        ErrorHandlingCallback<Pair<Integer, Integer>> callback = new ErrorHandlingCallback<Pair<Integer, Integer>>(this) {
            @Override
            protected String successMessage(Pair<Integer, Integer> result) {
                BaseUserLoader listAdapter = new BaseUserLoader(BaseDealsActivity.this, dealManager, result.first, result.second, prefsManager.isListGridMode());
                DealOptionsFragment fragment = (DealOptionsFragment) getCurrentFragment();
                fragment.setAdapter(listAdapter);
                return null;
            }
        };

        // The user id comes from the intent and the filter from the subclass. Both are fixed for
        // the life of the screen.
        DealsForUserTask task = new DealsForUserTask(this, callback, userId, getDealFilter());
        task.execute();
    }

    /**
     * Get filter for loaded deals
     *
     * @return deal filter
     */
    protected abstract int getDealFilter();

}
