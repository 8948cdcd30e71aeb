/*
 * Fills the widget through a collection adapter. The list is bound to
 * DealsWidgetRemoteViewsService, which supplies the rows, and one click template covers every
 * item.
 */
package com.obneza.pro.appwidget.modern;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.obneza.pro.R;
import com.obneza.pro.appwidget.DealsWidgetDetailActivity;

public class DealsWidgetProvider extends com.obneza.pro.appwidget.DealsWidgetProvider {

	@Override
	protected int getLayoutId() {
		return R.layout.appwidget_deals_modern;
	}

	@Override
	protected void updateContent(Context context, int widgetId, RemoteViews views) {
		Intent intent = new Intent(context, DealsWidgetRemoteViewsService.class);
		// The time-stamped data Uri makes each update's intent differ under Intent.filterEquals,
		// so the system won't reuse a factory bound by an earlier update.
		intent.setData(Uri.fromParts("hack", "data_should_be_unique", "" + System.currentTimeMillis()));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		views.setRemoteAdapter(widgetId, android.R.id.list, intent);
		// adapter click listener
		PendingIntent pi = DealsWidgetDetailActivity.createPendingIntent(context, -1L);
		// The template is built with deal id -1; any fill-in intent a row sets is merged into it
		// when that row is tapped.
		views.setPendingIntentTemplate(android.R.id.list, pi);
	}

}
