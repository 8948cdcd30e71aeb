/*
 * Receives the index of the chosen deals section from DealsSectionAdapter.
 */
package com.obneza.pro.spinner.section;

public interface DealsSectionListener {
	
	void onDealsSectionSelected(int position);

}
