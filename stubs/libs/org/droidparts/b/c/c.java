// Stand-in for DroidParts' string spinner adapter (not served by any registry): the given strings in the
// platform's spinner item layouts.
package org.droidparts.b.c;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class c extends ArrayAdapter<String> {

	public c(Spinner spinner, int arrayRes) {
		this(spinner, spinner.getResources().getStringArray(arrayRes));
	}

	public c(Spinner spinner, String[] items) {
		super(spinner.getContext(), android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

}
