/*
 * Deal list adapter over the DAO's trending() query that shows no date section headers, because
 * isListMode returns false.
 */
package com.obneza.pro.adapter.deal;

import android.app.Activity;

import com.obneza.pro.dao.DealDao;

public class CompactDealListAdapter extends DealListAdapter {

	public CompactDealListAdapter(Activity ctx, DealDao dealManager, boolean gridMode) {
		super(ctx, dealManager.trending(), gridMode);
	}

	@Override
	protected boolean isListMode() {
		return false;
	}

}
