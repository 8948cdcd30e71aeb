/*
 * Fills the widget on older hosts by building every row itself instead of binding a remote
 * adapter. Rows come from a DealsRemoteViewsFactory and are placed straight into the list
 * container, each with its own click intent and a divider.
 */
package com.obneza.pro.appwidget.legacy;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.obneza.pro.R;
import com.obneza.pro.appwidget.DealsRemoteViewsFactory;
import com.obneza.pro.appwidget.DealsWidgetDetailActivity;
import com.obneza.pro.model.entity.Deal;

public class DealsWidgetProvider extends com.obneza.pro.appwidget.DealsWidgetProvider {

	@Override
	protected int getLayoutId() {
		return R.layout.appwidget_deals_legacy;
	}

	@Override
	protected void updateContent(Context context, int widgetId, RemoteViews views) {
		// Clears rows left by an earlier update, so repeated updates don't stack duplicates.
		views.removeAllViews(android.R.id.list);
		DealsRemoteViewsFactory factory = new DealsRemoteViewsFactory(context);
		// The <= bound builds up to preloadCount + 1 rows: with preloadCount 5 and 20 deals, rows
		// 0 through 5 are shown.
		for (int i = 0; i <= preloadCount && i < factory.getCount(); i++) {
			RemoteViews rowView = factory.buildRow(i);
			// With no adapter template here, each row needs its own PendingIntent carrying that
			// row's deal id.
			PendingIntent pi = DealsWidgetDetailActivity.createPendingIntent(context, ((Deal) factory.getItem(i)).id);
			rowView.setOnClickPendingIntent(R.id.view_row, pi);
			RemoteViews dividerView = new RemoteViews(context.getPackageName(),
					R.layout.appwidget_view_divider);
			views.addView(android.R.id.list, rowView);
			views.addView(android.R.id.list, dividerView);
		}
	}

}
