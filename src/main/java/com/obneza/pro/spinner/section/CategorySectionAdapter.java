/*
 * Section spinner over the category_sections string array, passing the index of each chosen entry
 * on to a CategorySelectionListener.
 */
package com.obneza.pro.spinner.section;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.obneza.pro.R;

public class CategorySectionAdapter extends SectionSpinnerAdapter {

	private final CategorySelectionListener listener;

	public CategorySectionAdapter(Context context, CategorySelectionListener listener) {
		super(context, R.array.category_sections);
		this.listener = listener;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
		// The position is the index into category_sections, e.g. 0 for its first entry.
		listener.onCategorySelected(position);
	}

}
