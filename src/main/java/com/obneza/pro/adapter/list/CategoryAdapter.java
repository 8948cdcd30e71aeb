/*
 * Builds the category list from two parallel resource arrays, pairing each name with the id at the
 * same index.
 */
package com.obneza.pro.adapter.list;

import android.content.Context;

import com.obneza.pro.R;
import com.obneza.pro.model.NamedItem;

import java.util.ArrayList;

public class CategoryAdapter extends org.droidparts.adapter.widget.ArrayAdapter<NamedItem> {

	public CategoryAdapter(Context ctx) {
		super(ctx, R.layout.list_row_category, loadCategories(ctx));
	}

	/**
	 * Static because it runs inside the super constructor call. The loop follows the names array,
	 * so the ids array must be at least as long or indexing fails.
	 */
	private static ArrayList<NamedItem> loadCategories(Context ctx) {
		ArrayList<NamedItem> categories = new ArrayList<NamedItem>();
		int[] ids = ctx.getResources().getIntArray(R.array.categories_values);
		String[] namesArr = ctx.getResources().getStringArray(R.array.categories);
		for (int i = 0; i < namesArr.length; i++) {
			int id = ids[i];
			String name = namesArr[i];
			categories.add(new NamedItem(id, name));
		}
		return categories;
	}

}
