/*
 * Deal list adapter over the deals the DAO's byCategory query returns for the given category id.
 */
package com.obneza.pro.adapter.deal;

import android.app.Activity;

import com.obneza.pro.dao.DealDao;

public class IndexedDealListAdapter extends DealListAdapter {

	public IndexedDealListAdapter(Activity ctx, DealDao dealManager, int categoryId, boolean gridMode) {
		super(ctx, dealManager.byCategory(categoryId), gridMode);
	}

}
