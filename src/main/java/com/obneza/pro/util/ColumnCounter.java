/*
 * Picks a grid column count from the screen size class and orientation, and derives each item's
 * pixel width from the cached screen size minus content padding.
 */
package com.obneza.pro.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;

import com.obneza.pro.R;

public class ColumnCounter {

	private final Activity activity;
	private Point screenSize;

	private final int padding;

	public ColumnCounter(Activity activity) {
		this.activity = activity;
		padding = activity.getResources().getDimensionPixelSize(R.dimen.content_padding);
		// The size is cached here and read by getItemWidth and isPortrait until the next
		// refreshScreenSize call.
		refreshScreenSize();
	}

	public void refreshScreenSize() {
        screenSize = CategoryUtil.getScreenSize(activity);
	}

	public int getColumnCount() {
		switch (getScreenLayout()) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			// Small or normal screens get 2 columns in portrait and 3 in landscape; large and
			// xlarge get one more of each.
			return !isPortrait() ? 3 : 2;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return !isPortrait() ? 4 : 3;
		default:
			return 2;
		}
	}

	public int getItemWidth() {
		// Both divisions are integer; for example, width 1080, 2 columns and padding 32 give 540 -
		// 16 = 524.
		return (screenSize.x / getColumnCount())
				- padding / getColumnCount();
	}

	private int getScreenLayout() {
		return activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	private boolean isPortrait() {
		// Orientation comes from the cached size, so a square screen counts as landscape.
		return screenSize.x < screenSize.y;
	}
}
