/*
 * Holds the row views that FollowUserAdapter fills: picture, name, subtitle and score. It also
 * holds the action button whose text and background that adapter switches between the two follow
 * states.
 */
package com.obneza.pro.ui.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obneza.pro.R;

import org.droidparts.annotation.inject.InjectView;

public class FollowUserViewHolder extends org.droidparts.adapter.holder.ViewHolder {

	@InjectView(id = R.id.view_icon)
	public ImageView iconView;

	@InjectView(id = R.id.view_title)
	public TextView titleView;
	@InjectView(id = R.id.view_subtitle)
	public TextView subtitleView;
	@InjectView(id = R.id.view_score)
	public TextView scoreView;

	@InjectView(id = R.id.btn_action)
	public Button btnAction;

	public FollowUserViewHolder(View view) {
		super(view);
	}

}
