/*
 * Groups the views of one comment row, bound by id from the row view: the author icon, user name,
 * date, comment text and a delete icon.
 */
package com.obneza.pro.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obneza.pro.R;

import org.droidparts.annotation.inject.InjectView;

public class CommentViewHolder extends org.droidparts.adapter.holder.ViewHolder  {

	@InjectView(id = R.id.view_icon)
	public ImageView iconView;

	@InjectView(id = R.id.view_user)
	public TextView userView;
	@InjectView(id = R.id.view_date)
	public TextView dateView;
	@InjectView(id = R.id.view_comment)
	public TextView commentView;

	@InjectView(id = R.id.view_delete)
	public ImageView deleteView;

	public CommentViewHolder(View view) {
		super(view);
	}

}
