// Stand-in for DroidParts' view helpers (not served by any registry): b(hide, views) sets GONE,
// a(hide, views) sets INVISIBLE, a(view, show) shows/hides the soft keyboard, a(root, id) finds a view.
package org.droidparts.i.b;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class g {

	public static void b(boolean hide, View... views) {
		for (View v : views) {
			v.setVisibility(hide ? View.GONE : View.VISIBLE);
		}
	}

	public static void a(boolean hide, View... views) {
		for (View v : views) {
			v.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public static void a(View view, boolean show) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			imm.showSoftInput(view, 0);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static View a(View root, int id) {
		return root.findViewById(id);
	}

}
