/*
 * Lets a screen pick a gallery image or drop the current one, handing the result to the listener's
 * a method. pickImage starts an ACTION_GET_CONTENT request tagged PICK_IMAGE; the activity must
 * forward onActivityResult to handleResult, which decodes the returned stream into a bitmap.
 */
package com.obneza.pro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.obneza.pro.R;

import java.io.InputStream;

import org.droidparts.i.b.d;

/**
 * Picks an image from the gallery; the host activity forwards its results to handleResult.
 */
public class ActivityResultHandler {

	/**
	 * Request code handleResult recognises; results with any other code return false and are left
	 * to the activity.
	 */
	private static final int PICK_IMAGE = 7301;

	private final Activity activity;
	private final d listener;

	public ActivityResultHandler(Activity activity, d listener) {
		this.activity = activity;
		this.listener = listener;
	}

	// with an image given, offers to remove it as well
	public void pickImage(boolean imageGiven) {
		if (!imageGiven) {
			startPicker();
			return;
		}
		String[] items = { activity.getString(R.string.choose_image), activity.getString(R.string.remove_image) };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 starts the picker; item 1, remove, passes null to the listener.
				if (which == 0) {
					startPicker();
				} else {
					listener.a(null);
				}
			}
		}).show();
	}

	public boolean handleResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PICK_IMAGE) {
			return false;
		}
		// A cancelled pick or a result without a URI is still consumed, returning true, but
		// nothing reaches the listener.
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				listener.a(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				org.droidparts.util.L.e(e);
			}
		}
		return true;
	}

	private void startPicker() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		activity.startActivityForResult(intent, PICK_IMAGE);
	}

}
