package com.obneza.pro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class LinkHelper {

	private final Activity activity;

	public LinkHelper(Activity activity) {
		this.activity = activity;
	}

	public void openRatingPage() {
		openUrl("market://details?id=" + activity.getPackageName());
	}

	public void openUrl(String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			org.droidparts.i.d.c(e);
		}
	}

}
