/*
 * Receives the index of the chosen category section from CategorySectionAdapter.
 */
package com.obneza.pro.spinner.section;

public interface CategorySelectionListener {
	
	void onCategorySelected(int position);

}
