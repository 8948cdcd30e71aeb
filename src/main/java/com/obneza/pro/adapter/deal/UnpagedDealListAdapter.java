/*
 * Deal list adapter over the DAO's popular() query; isListMode returns false, so no date section
 * headers are shown.
 */
package com.obneza.pro.adapter.deal;

import android.app.Activity;

import com.obneza.pro.dao.DealDao;

public class UnpagedDealListAdapter extends DealListAdapter {

	public UnpagedDealListAdapter(Activity ctx, DealDao dealManager, boolean gridView) {
		super(ctx, dealManager.popular(), gridView);
	}

	@Override
	protected boolean isListMode() {
		return false;
	}

}
