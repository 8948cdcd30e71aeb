// Stand-in for DroidParts' ActionBarSherlock list fragment base (not served by any registry): onCreateView builds the
// view with a(...) and injects views, dependencies and the parent activity; e() tells whether that happened.
package org.droidparts.d.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;

import org.droidparts.Injector;

public abstract class c extends SherlockListFragment {

	private boolean injected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = a(savedInstanceState, inflater, container);
		Injector.inject(getActivity(), view, getActivity(), null, this);
		injected = true;
		return view;
	}

	public abstract View a(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container);

	public boolean e() {
		return injected;
	}

}
