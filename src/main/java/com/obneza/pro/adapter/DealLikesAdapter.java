/*
 * Fills a grid with the rounded pictures of the users in a list of UserRef, one cell each. The
 * constructor scales the profile icon once to the grid icon size, and each cell shows it before
 * the user's picture load starts.
 */
package com.obneza.pro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obneza.pro.R;
import com.obneza.pro.model.UserRef;
import com.obneza.pro.util.image.ImageFetcher;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.adapter.widget.ArrayAdapter;
import org.droidparts.util.ui.BitmapUtils;

public class DealLikesAdapter extends ArrayAdapter<UserRef> {

	@InjectDependency
	private ImageFetcher imageFetcher;

	private final Bitmap placeholder;

	public DealLikesAdapter(Context context) {
		// Starts empty, and cells appear only once content is set on the adapter.
		super(context,  new ArrayList<UserRef>());
		int iconSize = context.getResources().getDimensionPixelSize(R.dimen.grid_icon_size);
		BitmapDrawable icon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.profile_icon);
		placeholder = BitmapUtils.getScaled(icon.getBitmap(), iconSize, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.grid_cell_deal_likes, null);
		ImageView iconView = (ImageView) view.findViewById(R.id.view_icon);
		// Set before the load so the cell is not blank while the picture is fetched.
		iconView.setImageBitmap(placeholder);
		UserRef user = getItem(position);
		imageFetcher.loadRounded(iconView, user.picture);
		return view;
	}

}
