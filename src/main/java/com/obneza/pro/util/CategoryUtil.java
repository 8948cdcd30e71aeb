/*
 * Static helpers for category spinners, screen size, location text and image encoding.
 */
package com.obneza.pro.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class CategoryUtil {

	public static Point getScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	public static boolean isSameCursor(Cursor c1, Cursor c2) {
		// Reference identity: two distinct cursors over the same rows count as different.
		return c1 == c2;
	}

	// the spinner's "All" entry (see withAllEntry) has category id 0
	public static int[] processCategoryIds(int[] ids) {
		// Shifts each id one slot right and leaves slot 0 at Java's default 0; e.g. {3, 7} becomes
		// {0, 3, 7}, lining up index for index with withAllEntry's labels.
		int[] all = new int[ids.length + 1];
		System.arraycopy(ids, 0, all, 1, ids.length);
		return all;
	}

	public static String[] withAllEntry(String[] categories) {
		String[] all = new String[categories.length + 1];
		all[0] = "All";
		System.arraycopy(categories, 0, all, 1, categories.length);
		return all;
	}

	// "locality, admin area, country" of the parts that are known
	public static String formatLocation(Context ctx, String country, String adminArea, String locality) {
		ArrayList<String> parts = new ArrayList<String>();
		// Ordered smallest to largest; e.g. ("US", "", "Austin") gives "Austin, US", since empty
		// or null parts are skipped.
		for (String part : new String[] { locality, adminArea, country }) {
			if (!TextUtils.isEmpty(part)) {
				parts.add(part);
			}
		}
		return TextUtils.join(", ", parts);
	}

	public static String toBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90; NO_WRAP keeps the Base64 text free of line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

}
