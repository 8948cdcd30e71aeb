/*
 * Lists users like UserAdapter but prefixes each title with its one-based rank.
 */
package com.obneza.pro.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.ui.holder.UserViewHolder;

import java.util.List;

public class NumberedUserAdapter extends UserAdapter {

	public NumberedUserAdapter(Activity activity, List<FollowableUser> users) {
		super(activity, users);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);

		UserViewHolder holder = (UserViewHolder) convertView.getTag();
		// The prefix goes onto the name the superclass has just set, so recycled rows never pile
		// up numbers. Integer addition runs before concatenation, so position 0 gives "1. ".
		String number = position + 1 + ". ";
		holder.titleView.setText(number + holder.titleView.getText());

		return convertView;
	}

}
