/*
 * List-only adapter over the DAO's search for the query split at each space; grid mode is off and
 * isGridMode reports false.
 */
package com.obneza.pro.adapter.deal;

import android.app.Activity;

import com.obneza.pro.dao.DealDao;

public class SearchDealListAdapter extends DealListAdapter {

	public SearchDealListAdapter(Activity ctx, DealDao dealManager, String query) {
		super(ctx, dealManager.search(query.split(" ")), false);
	}

	@Override
	public boolean isGridMode() {
		return false;
	}

}
