/*
 * Base for the section spinners: it loads a string-array resource as its items and uses one layout
 * for the collapsed item and another for drop-down rows. It also acts as its own selection
 * listener, leaving onItemSelected to each subclass.
 */
package com.obneza.pro.spinner.section;

import android.content.Context;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.obneza.pro.R;

import java.util.Arrays;

import org.droidparts.adapter.widget.ArrayAdapter;

public abstract class SectionSpinnerAdapter extends ArrayAdapter<String> implements IcsAdapterView.OnItemSelectedListener {

	public SectionSpinnerAdapter(Context context, int arrayRes) {
		super(context, R.layout.ab_spinner_item, Arrays.asList(context.getResources().getStringArray(arrayRes)));
		setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	}

	/**
	 * Clearing the selection needs no action in any section spinner.
	 */
	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
		// noop
	}

}
