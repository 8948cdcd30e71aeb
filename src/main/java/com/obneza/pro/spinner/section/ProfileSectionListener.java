/*
 * Receives the index of the chosen profile section from ProfileSectionAdapter.
 */
package com.obneza.pro.spinner.section;

public interface ProfileSectionListener {
	
	void onProfileSectionSelected(int position);

}
