/*
 * Handles a tap on a widget row: it confirms the deal still exists, stores a cursor over the
 * widget's deal query as the application's current cursor, opens the deal detail screen and
 * finishes at once, showing nothing itself.
 */
package com.obneza.pro.appwidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obneza.pro.Application;
import com.obneza.pro.activity.deal.DealDetailActivity;

import org.droidparts.util.L;

public class DealsWidgetDetailActivity extends Activity {

	/**
	 * The request code is the id cast to int, so different deals get separate PendingIntents
	 * instead of one overwritten by FLAG_UPDATE_CURRENT; an id of 0 or less adds no extra, and
	 * getLong then reads 0.
	 */
	public static PendingIntent createPendingIntent(Context ctx, long id) {
		Intent intent = new Intent(ctx, DealsWidgetDetailActivity.class);
		if (id > 0) {
			intent.putExtra("id", id);
		}
		return PendingIntent.getActivity(ctx, (int) id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long id = getIntent().getExtras().getLong("id");
		openDeal(id);
		finish();
	}

	private void openDeal(long id) {
		DealsRemoteViewsFactory rvf = new DealsRemoteViewsFactory(this);
		if (rvf.hasDeal(id)) {
			Application.setCurrentCursor(rvf.queryDeals().execute());
			Intent intent = DealDetailActivity.createIntent(this, id);
			startActivity(intent);
		} else {
			L.w("No deal for id: " + id);
		}
	}

}
