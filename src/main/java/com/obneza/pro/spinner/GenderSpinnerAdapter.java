package com.obneza.pro.spinner;

import android.widget.Spinner;

import com.obneza.pro.R;

import org.droidparts.b.c.c;

public class GenderSpinnerAdapter extends c {

	public GenderSpinnerAdapter(Spinner spinner) {
		super(spinner, R.array.gender_options);
	}

}
