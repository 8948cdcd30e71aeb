/*
 * Fills a spinner with the category names from a string-array resource, and when addAll is true
 * passes them through CategoryUtil.withAllEntry first.
 */
package com.obneza.pro.spinner;

import android.content.Context;
import android.widget.Spinner;

import com.obneza.pro.R;
import com.obneza.pro.util.CategoryUtil;

import org.droidparts.adapter.widget.StringSpinnerAdapter;

public class CategorySpinnerAdapter extends StringSpinnerAdapter {

	public CategorySpinnerAdapter(Spinner spinner, boolean addAll) {
		super(spinner, getCategories(spinner.getContext(), addAll));
	}

	/**
	 * Static because it runs inside the super(...) argument, before the instance exists.
	 */
	private static String[] getCategories(Context context, boolean addAll) {
		String[] categories = context.getResources().getStringArray(R.array.categories);
		return addAll ? CategoryUtil.withAllEntry(categories) : categories;
	}

}
