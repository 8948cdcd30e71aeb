/*
 * Shows users in rows that each have a disclosure button. Tapping the button finds the row's
 * position in the ListView and asks the listener to open that user's profile.
 */
package com.obneza.pro.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obneza.pro.R;
import com.obneza.pro.ui.adapter.BaseUserAdapter;
import com.obneza.pro.fragment.user.OnUserClickListener;
import com.obneza.pro.model.FollowableUser;

import java.util.List;

public class DealFeedAdapter extends BaseUserAdapter implements View.OnClickListener {

	private final OnUserClickListener listener;

	public DealFeedAdapter(Context ctx, OnUserClickListener listener, List<FollowableUser> users) {
		super(ctx, users);
		this.listener = listener;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		view = super.getView(pos, view, parent);
		ImageButton disclosure = (ImageButton) view.findViewById(R.id.btn_disclose);
		// The adapter itself is the single click handler for every button, so onClick works out
		// the row from the clicked view.
		disclosure.setOnClickListener(this);
		return view;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.list_row_deal_feed;
	}

	@Override
	public void onClick(View v) {
		// The button's parent must be the row and the row's parent the ListView. A position the
		// list cannot resolve comes back as INVALID_POSITION, and the tap is ignored.
		ListView parent = (ListView) v.getParent().getParent();
		int pos = parent.getPositionForView(v);
		if (pos != ListView.INVALID_POSITION) {
			FollowableUser follower = getItem(pos);
			listener.openProfile(follower.id, follower.name);
		}
	}

}
