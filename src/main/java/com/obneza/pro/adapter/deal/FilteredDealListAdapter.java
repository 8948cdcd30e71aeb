/*
 * Deal list adapter over the DAO's byForum query. Forum id 0 is treated as all forums, and then
 * the frontpage indicator is never shown.
 */
package com.obneza.pro.adapter.deal;

import android.app.Activity;

import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.dao.DealDao;

public class FilteredDealListAdapter extends DealListAdapter {

	private final boolean allForums;

	public FilteredDealListAdapter(Activity ctx, DealDao dealManager, int forumId, boolean gridMode) {
		super(ctx, dealManager.byForum(forumId), gridMode);
		allForums = forumId == 0;
	}

	@Override
	protected boolean hasNoForum(Deal deal) {
		return allForums ? false : super.hasNoForum(deal);
	}

}
