// Stand-in for DroidParts' ActionBarSherlock dialog fragment base (not served by any registry): once the
// dialog from onCreateDialog exists, injects its views, the dependencies and the parent activity.
package org.droidparts.d.a;

import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import org.droidparts.Injector;

public abstract class a extends SherlockDialogFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();
		Injector.inject(getActivity(), dialog != null ? dialog.getWindow().getDecorView() : null, getActivity(), null, this);
	}

}
