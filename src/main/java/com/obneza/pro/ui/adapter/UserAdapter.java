/*
 * Fills the standard user row: the base class sets name and picture, then location and score are
 * written into the same holder.
 */
package com.obneza.pro.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obneza.pro.R;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.ui.holder.UserViewHolder;

import java.util.List;

public class UserAdapter extends BaseUserAdapter {

	public UserAdapter(Activity activity, List<FollowableUser> users) {
		super(activity, users);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);

		UserViewHolder holder = (UserViewHolder) convertView.getTag();

		FollowableUser user = getItem(position);

		holder.subtitleView.setText(user.location);
		// The score is turned into a String by concatenation, so setText receives text rather than
		// a number.
		holder.scoreView.setText(user.scoreCount + "");

		return convertView;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.list_row_user;
	}

}
