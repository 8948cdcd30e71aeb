/*
 * Shows users with name, location, score and picture, plus a follow button per row whose label and
 * colour reflect whether the user is already followed. One adapter instance listens to every
 * button. onClick maps the pressed button back to a list position and passes that user to the
 * OnUserSelectListener given at construction.
 */
package com.obneza.pro.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obneza.pro.R;
import com.obneza.pro.fragment.user.OnUserSelectListener;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.ui.holder.FollowUserViewHolder;
import com.obneza.pro.util.image.ImageFetcher;

import java.util.List;

import org.droidparts.annotation.inject.InjectDependency;

public class FollowUserAdapter extends BaseUserAdapter implements
		View.OnClickListener {

	private final Bitmap defaultIcon;
	/**
	 * Must not be null, since onClick calls it without a check.
	 */
	private OnUserSelectListener fragment;
	@InjectDependency
	private ImageFetcher imageFetcher;

	public FollowUserAdapter(Activity activity,
			OnUserSelectListener onUserSelectlistener,
			List<FollowableUser> users) {
		super(activity, users);
		this.fragment = onUserSelectlistener;
		Resources res = activity.getResources();
		int size = res.getDimensionPixelSize(R.dimen.row_icon_size);
		defaultIcon = org.droidparts.util.ui.BitmapUtils.getScaled(((BitmapDrawable) res
				.getDrawable(R.drawable.profile_icon)).getBitmap(), size, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int layoutResId = getLayoutResId();
			convertView = layoutInflater.inflate(layoutResId, null);

			convertView.setTag(new FollowUserViewHolder(convertView));
		}
		FollowUserViewHolder holder = (FollowUserViewHolder) convertView
				.getTag();

		FollowableUser user = getItem(position);

		holder.titleView.setText(user.name);
		holder.subtitleView.setText(user.location);
		holder.scoreView.setText(user.scoreCount + "");

		holder.iconView.setImageBitmap(defaultIcon);

		imageFetcher.loadDefault(holder.iconView, user.picture);

		// The same listener serves every row, and the row is found from the view at click time
		// rather than captured here, so recycled buttons still report the right user.
		holder.btnAction.setOnClickListener(this);

		// Both branches set text and background because a recycled row may still show the previous
		// user's follow state.
		if (user.isFollowing) {
			holder.btnAction.setText(R.string.following);
			holder.btnAction
					.setBackgroundResource(R.drawable.btn_rounded_green);
		} else {
			holder.btnAction.setText(R.string.follow);
			holder.btnAction.setBackgroundResource(R.drawable.btn_rounded_blue);
		}

		return convertView;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.list_row_search_user;
	}

	@Override
	public void onClick(View v) {
		// the button sits two levels below the list
		ListView l = (ListView) v.getParent().getParent();
		// Yields INVALID_POSITION when the view is not a currently shown list item, and the press
		// is then ignored.
		int position = l.getPositionForView(v);

		if (position != ListView.INVALID_POSITION) {
			FollowableUser u = getItem(position);
			fragment.onUserSelected(u);
		}
	}

}
