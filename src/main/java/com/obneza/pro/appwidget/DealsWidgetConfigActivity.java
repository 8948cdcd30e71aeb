/*
 * Asks which forums a widget should watch, in a multi-choice dialog prefilled from preferences. A
 * forum id is its index in the watch_forums string array. Saving stores the chosen ids, broadcasts
 * a refresh for this widget and returns RESULT_OK with the widget id; cancelling just finishes the
 * activity without setting a result.
 */
package com.obneza.pro.appwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obneza.pro.R;
import com.obneza.pro.storage.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class DealsWidgetConfigActivity extends Activity {

	public static Intent newIntent(Context context, int widgetId) {
		Intent intent = new Intent(context, DealsWidgetConfigActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return intent;
	}

	private int widgetId;
	private AppPreferences prefs;
	/**
	 * Indexed by forum id with one slot per watch_forums entry; the dialog listener edits it in
	 * place and saving reads it.
	 */
	boolean[] checked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new AppPreferences(this);
		checked = toCheckedArray(prefs.getWidgetForums());
		// Falls back to 0 when the widget id extra is absent.
		widgetId = getIntent().getExtras().getInt(
				AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		buildDialog().show();
	}

	private AlertDialog buildDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.watch);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.setMultiChoiceItems(R.array.watch_forums, checked,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						checked[which] = isChecked;
					}
				});
		builder.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveSelection();
					}
				});
		return builder.create();
	}

	final void saveSelection() {
		prefs.setWidgetForums(toForumIds(checked));
		// serviceCallback false makes the provider show its loading state and start the widget
		// service.
		sendBroadcast(DealsWidgetProvider.createRefreshIntent(false, widgetId));
		// set activity result and finish
		Intent intent = new Intent();
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Every stored id must be below the array length or the assignment throws; e.g. ids {0, 2}
	 * with four forums give [true, false, true, false].
	 */
	private boolean[] toCheckedArray(int[] forumIds) {
		boolean[] res = new boolean[getResources()
				.getStringArray(R.array.watch_forums).length];
		for (int id : forumIds) {
			res[id] = true;
		}
		return res;
	}

	/**
	 * Inverse of toCheckedArray: [true, false, true, false] gives {0, 2}, and nothing checked
	 * gives an empty array.
	 */
	private int[] toForumIds(boolean[] ch) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < ch.length; ++i) {
			if (ch[i]) {
				ids.add(i);
			}
		}
		int[] res = new int[ids.size()];
		for (int i = 0; i < res.length; ++i) {
			res[i] = ids.get(i);
		}
		return res;
	}

}
