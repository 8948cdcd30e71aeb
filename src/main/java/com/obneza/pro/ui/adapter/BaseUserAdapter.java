/*
 * Binds a list of FollowableUser items to recycled row views that show each user's name and
 * picture. Subclasses choose the row layout through getLayoutResId and may extend getView, which
 * reuses the UserViewHolder kept in a recycled row's tag.
 */
package com.obneza.pro.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obneza.pro.R;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.ui.holder.UserViewHolder;
import com.obneza.pro.util.image.ImageFetcher;

import java.util.List;

import org.droidparts.annotation.inject.InjectDependency;

public abstract class BaseUserAdapter extends org.droidparts.adapter.widget.ArrayAdapter<FollowableUser>  {

	@InjectDependency
	private ImageFetcher imageFetcher;
	/**
	 * Profile placeholder, scaled once to the row_icon_size dimension in pixels and shared by
	 * every row of this adapter.
	 */
	private final Bitmap defaultIcon;

	public BaseUserAdapter(Context context, List<FollowableUser> data) {
		super(context, data);
		Resources res = context.getResources();
		int size = res.getDimensionPixelSize(R.dimen.row_icon_size);
		defaultIcon = org.droidparts.util.ui.BitmapUtils.getScaled(((BitmapDrawable) res
				.getDrawable(R.drawable.profile_icon)).getBitmap(), size, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only fresh rows are inflated; a recycled row already carries its holder in the tag, so
		// the child views are not looked up again.
		if (convertView == null) {
			int layoutResId = getLayoutResId();
			convertView = layoutInflater.inflate(layoutResId, null);

			convertView.setTag(new UserViewHolder(convertView));
		}
		UserViewHolder holder = (UserViewHolder) convertView.getTag();

		FollowableUser u = getItem(position);

		holder.titleView.setText(u.name);

		// placeholder until the remote picture is loaded
		holder.iconView.setImageBitmap(defaultIcon);
		imageFetcher.loadDefault(holder.iconView, u.picture);

		return convertView;
	}

	protected abstract int getLayoutResId();

}
