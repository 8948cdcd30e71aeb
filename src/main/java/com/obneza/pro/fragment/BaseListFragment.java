/*
 * Base for list screens: inflates a shared list layout, turns on options-menu callbacks once the
 * activity exists, and sends empty-list text to the view injected from android.R.id.empty.
 * DealListFragment and its subclasses build on these hooks.
 */
package com.obneza.pro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obneza.pro.R;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.fragment.sherlock.ListFragment;

public abstract class BaseListFragment extends ListFragment {

	@InjectView(id = android.R.id.empty)
	private TextView emptyView;

	@Override
	public View onCreateView(Bundle savedInstanceState,
			LayoutInflater inflater, ViewGroup container) {
		View rv = inflater.inflate(R.layout.fragment_list, null);
		return rv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void setEmptyText(CharSequence text) {
		// Writes to the injected view instead of the built-in empty text, so it needs injection to
		// have run first.
		emptyView.setText(text);
	}

	public boolean hasAdapter() {
		return getListAdapter() != null;
	}

}
