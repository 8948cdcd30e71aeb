/*
 * Deal list adapter over the deals that the DAO's byFilter query returns for the given
 * SearchFilter, in grid or list mode.
 */
package com.obneza.pro.adapter.deal;

import android.app.Activity;

import com.obneza.pro.model.misc.SearchFilter;
import com.obneza.pro.dao.DealDao;

public class CategoryDealListAdapter extends DealListAdapter {

	public CategoryDealListAdapter(Activity ctx, DealDao dealManager, SearchFilter filter, boolean gridMode) {
		super(ctx, dealManager.byFilter(filter), gridMode);
	}

}
