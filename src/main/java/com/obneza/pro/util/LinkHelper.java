/*
 * Opens URLs in other apps; if no app can handle one, the exception is logged and nothing else
 * happens.
 */
package com.obneza.pro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;

public class LinkHelper {

	private final Activity activity;

	public LinkHelper(Activity activity) {
		this.activity = activity;
	}

	public void openRatingPage() {
		// Without a store app this lands in openUrl's catch.
		openUrl("market://details?id=" + activity.getPackageName());
	}

	public void openUrl(String url) {
		try {
			activity.startActivity(org.droidparts.util.intent.IntentFactory.getOpenUrlIntent(url));
		} catch (ActivityNotFoundException e) {
			org.droidparts.util.L.e(e);
		}
	}

}
