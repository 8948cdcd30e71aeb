/*
 * Section spinner over the profile_sections string array, passing the index of each chosen entry
 * on to a ProfileSectionListener.
 */
package com.obneza.pro.spinner.section;

import android.content.Context;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.obneza.pro.R;

public class ProfileSectionAdapter extends SectionSpinnerAdapter {

	private final ProfileSectionListener listener;

	public ProfileSectionAdapter(Context context, ProfileSectionListener listener) {
		super(context, R.array.profile_sections);
		this.listener = listener;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
		// The position is the index into profile_sections.
		listener.onProfileSectionSelected(position);
	}

}
