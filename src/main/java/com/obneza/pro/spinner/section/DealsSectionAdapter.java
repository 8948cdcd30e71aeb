/*
 * Section spinner over the deals_sections string array, passing each selected position on to a
 * DealsSectionListener. The collapsed spinner shows an uppercase app title in place of the first
 * section's name. Every drop-down entry gets a left icon from sectionIcons at its position, and
 * two leading spaces of text.
 */
package com.obneza.pro.spinner.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.obneza.pro.R;

public class DealsSectionAdapter extends SectionSpinnerAdapter {

	/**
	 * Indexed by drop-down position, so it needs an entry for each of the deals_sections items; a
	 * position past its 7 entries throws ArrayIndexOutOfBoundsException.
	 */
	private final int[] sectionIcons = new int[] { 
			R.drawable.drop_frontpage_white, 
			R.drawable.drop_hotdeals_white, 
			R.drawable.drop_freebies_white,
			R.drawable.drop_following_white,
			R.drawable.drop_favorites_white,
			R.drawable.drop_top_trending_white,
			R.drawable.drop_popular_white, 
	};

	private final DealsSectionListener listener;

	public DealsSectionAdapter(Context context, DealsSectionListener listener) {
		super(context, R.array.deals_sections);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Only position 0 has its collapsed title replaced, while other positions keep their
		// section names.
		if (position == 0) {
			// set separate title for first row
			TextView titleView = (TextView) view.findViewById(android.R.id.text1);
			titleView.setText(((String) getContext().getText(R.string.islick)).toUpperCase());
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// The icon is chosen by position, e.g. position 1 gets the second icon.
		textView.setCompoundDrawablesWithIntrinsicBounds(sectionIcons[position], 0, 0, 0);
		// add some space between the icon and the text
		textView.setText("  " + textView.getText());
		return view;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
		listener.onDealsSectionSelected(position);
	}

}
