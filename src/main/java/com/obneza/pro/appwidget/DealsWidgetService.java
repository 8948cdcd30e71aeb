/*
 * Runs the data step of the widget refresh cycle in the background. For each watched forum it
 * loads deals synchronously through DealsIntentService, then builds the first rows of the widget
 * list so their icons are fetched. It ends by broadcasting the refresh action with the service
 * flag set, which makes the providers render the content instead of starting this service again.
 */
package com.obneza.pro.appwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obneza.pro.service.DealsIntentService;
import com.obneza.pro.dao.DealDao;

import org.droidparts.util.L;

public class DealsWidgetService extends org.droidparts.concurrent.service.IntentService {

	public static Intent createIntent(Context ctx, int[] widgetIds,
			int[] watchForumIds) {
		Intent intent = new Intent(ctx, DealsWidgetService.class);
		intent.putExtra("widget_ids", widgetIds);
		intent.putExtra("forum_ids", watchForumIds);
		return intent;
	}

	public DealsWidgetService() {
		super(DealsWidgetService.class.getName());
	}

	// loads deals for the watched forums, preloads rows and refreshes the widgets
	@Override
	protected Bundle onExecute(String action, Bundle extras) {
		int[] widgetIds = extras.getIntArray("widget_ids");
		int[] forumIds = extras.getIntArray("forum_ids");
		DealDao dm = new DealDao(getApplicationContext());
		for (int forumId : forumIds) {
			int count = dm.byForum(forumId).count();
			Intent oneOffIntent = DealsIntentService.createIntent(this,
					"new_deals_for_forum", forumId, null);
			Intent[] intents;
			// A forum with no stored deals first loads older deals, then new ones; otherwise only
			// new ones are requested.
			if (count != 0) {
				intents = new Intent[] { oneOffIntent };
			} else {
				Intent backfillIntent = DealsIntentService.createIntent(this,
						"old_deals_for_forum", forumId, null);
				intents = new Intent[] { backfillIntent, oneOffIntent };
			}
			for (Intent intent : intents) {
				// Each failure is only logged, so one failing request does not stop the other
				// requests or forums.
				try {
					DealsIntentService.loadDeals(getApplicationContext(), dm,
							intent.getAction(), intent.getExtras());
				} catch (Exception e) {
					L.w(e);
				}
			}

		}
		// preload deal widget icons
		DealsRemoteViewsFactory rvf = new DealsRemoteViewsFactory(
				getApplicationContext());
		// Runs from 0 through preloadCount inclusive and skips positions past the list end; the
		// built rows are discarded.
		for (int i = 0; i <= DealsWidgetProvider.preloadCount; ++i) {
			int pos = i;
			if (pos < rvf.getCount()) {
				rvf.buildRow(pos);
			}
		}
		// send intent to update state
		Intent refreshIntent = DealsWidgetProvider.createRefreshIntent(true,
				widgetIds);
		// true tells the providers this update comes from the service, so they draw content rather
		// than restart loading.
		sendBroadcast(refreshIntent);
		return null;
	}
}
