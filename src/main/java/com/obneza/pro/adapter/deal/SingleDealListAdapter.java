/*
 * Deal list adapter fed by the DAO's following() query, in grid or list mode as given.
 */
package com.obneza.pro.adapter.deal;

import android.app.Activity;

import com.obneza.pro.dao.DealDao;

public class SingleDealListAdapter extends DealListAdapter {

	public SingleDealListAdapter(Activity ctx, DealDao dealManager, boolean gridMode) {
		super(ctx, dealManager.following(), gridMode);
	}

}
