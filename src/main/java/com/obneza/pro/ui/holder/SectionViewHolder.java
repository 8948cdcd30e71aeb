/*
 * Holds a section header label together with the CardViewHolder objects of the cards listed under
 * it.
 */
package com.obneza.pro.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.obneza.pro.R;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;

public class SectionViewHolder extends org.droidparts.adapter.holder.ViewHolder {

	public final ArrayList<CardViewHolder> rows = new ArrayList<>();

	@InjectView(id = R.id.view_section)
	private TextView sectionView;

	public SectionViewHolder(View view) {
		super(view);
	}

	public void setSection(String section) {
		// A null section hides the header with GONE, freeing its space. Any non-null string, even
		// an empty one, keeps it shown.
		boolean hasSection = section != null;
		sectionView.setText(hasSection ? section : "");
		ViewUtils.setGone(!hasSection, sectionView);
	}

}
