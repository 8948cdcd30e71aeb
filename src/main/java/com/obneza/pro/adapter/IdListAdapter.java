package com.obneza.pro.adapter;

import android.app.Activity;

import com.obneza.pro.adapter.deal.DealListAdapter;
import com.obneza.pro.dao.DealDao;

/**
 * Adapter to show a list of deals for the given IDs.
 */
public class IdListAdapter extends DealListAdapter {

    /**
     * Constructor.
     *
     * @param activity the current activity
     * @param dealDao the deal dao
     * @param ids the server ids of the deals to show
     */
    public IdListAdapter(Activity activity, DealDao dealDao, int[] ids) {
        // Shows only the deals whose server ids are in ids.
        super(activity, dealDao.byServerIds(ids), false);
    }

    /**
     * This adapter reports neither list mode nor grid mode.
     */
    @Override
    protected boolean isListMode() {
        return false;
    }

    @Override
    public boolean isGridMode() {
        return false;
    }

}
