/*
 * Lists the deals that match a text search, with the deal options menu turned off.
 */
package com.obneza.pro.fragment.deal;

import android.os.Bundle;

import com.obneza.pro.adapter.deal.SearchDealListAdapter;
import com.obneza.pro.dao.DealDao;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectParentActivity;

public class SearchDealFragment extends DealListFragment {

	@InjectParentActivity
	private org.droidparts.activity.sherlock.FragmentActivity activity;

	@InjectDependency
	private DealDao dealManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Undoes the options menu that the base classes enable, so the deal menu is not inflated
		// here.
		setHasOptionsMenu(false);
	}

	public void search(String query) {
		// Each search builds a new adapter; setAdapter replaces the current one only if its class,
		// grid mode or cursor differ.
		SearchDealListAdapter adapter = new SearchDealListAdapter(activity, dealManager,
				query);
		setAdapter(adapter);
	}

}
