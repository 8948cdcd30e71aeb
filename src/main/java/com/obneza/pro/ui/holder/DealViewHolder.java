/*
 * Groups the views of one deal row, bound by their ids: two icons, one for the deal and one for
 * its user, and three text views for title, subtitle and body text.
 */
package com.obneza.pro.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obneza.pro.R;

import org.droidparts.annotation.inject.InjectView;

public class DealViewHolder extends org.droidparts.adapter.holder.ViewHolder  {

	@InjectView(id = R.id.view_deal_icon)
	public ImageView dealIconView;
	@InjectView(id = R.id.view_user_icon)
	public ImageView userIconView;

	@InjectView(id = R.id.view_title)
	public TextView titleView;
	@InjectView(id = R.id.view_subtitle)
	public TextView subtitleView;
	@InjectView(id = R.id.view_text)
	public TextView textView;

	public DealViewHolder(View view) {
		super(view);
	}

}
