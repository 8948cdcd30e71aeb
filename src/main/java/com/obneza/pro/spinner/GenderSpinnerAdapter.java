/*
 * Fills the given spinner with the gender option strings from a string-array resource.
 */
package com.obneza.pro.spinner;

import android.widget.Spinner;

import com.obneza.pro.R;

import org.droidparts.adapter.widget.StringSpinnerAdapter;

public class GenderSpinnerAdapter extends StringSpinnerAdapter {

	public GenderSpinnerAdapter(Spinner spinner) {
		super(spinner, R.array.gender_options);
	}

}
