/*
 * Deal list adapter fed by the DAO's favorites() query, in grid or list mode as given.
 */
package com.obneza.pro.adapter.deal;

import android.app.Activity;

import com.obneza.pro.dao.DealDao;

public class AllDealListAdapter extends DealListAdapter {

	public AllDealListAdapter(Activity ctx, DealDao dealManager, boolean gridMode) {
		super(ctx, dealManager.favorites(), gridMode);
	}

}
