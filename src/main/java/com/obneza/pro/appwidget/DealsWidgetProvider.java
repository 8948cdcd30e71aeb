/*
 * Base for the deal widget providers, which supply the layout and the list content. An update runs
 * in two phases. Without the service flag it shows the loading state and starts the widget
 * service; the service later broadcasts the refresh action with the flag set, and this class then
 * binds the click handlers, lets the subclass fill content and hides the spinner. Custom refresh
 * broadcasts are rewritten into standard update intents for this provider's widgets.
 */
package com.obneza.pro.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.obneza.pro.R;
import com.obneza.pro.activity.MainActivity;
import com.obneza.pro.storage.AppPreferences;

public abstract class DealsWidgetProvider extends AppWidgetProvider {
	/**
	 * Read by the widget service, whose loop runs up to and including this value, so up to six
	 * rows are preloaded.
	 */
	public static int preloadCount = 5;

	public static Intent createRefreshIntent(boolean serviceCallback,
			int... widgetIds) {
		Intent intent = new Intent("com.obneza.pro.action.APPWIDGET_REFRESH");
		intent.putExtra("service_callback", serviceCallback);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
		return intent;
	}

	/**
	 * Set in onReceive before super.onReceive dispatches to onUpdate; when an intent has no extras
	 * it keeps its earlier value.
	 */
	private boolean fromService;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			fromService = extras.getBoolean("service_callback");
		}
		// Any widget ids carried by the refresh intent are replaced here, so a refresh updates
		// every widget of this provider class.
		if ("com.obneza.pro.action.APPWIDGET_REFRESH".equals(intent.getAction())) {
			// both providers receive the refresh: each updates its own widgets
			intent = new Intent(intent);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
					.getAppWidgetIds(new ComponentName(context, getClass())));
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		AppPreferences prefs = new AppPreferences(context);
		// The forum selection is one shared preference, so deleting any widget clears it for all.
		prefs.setWidgetForums((int[]) null);
	}

	@Override
	public final void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// In the non-service branch the service is started once per widget id in this loop, each
		// time with the whole id array.
		for (int widgetId : appWidgetIds) {
			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					getLayoutId());
			if (fromService) {
				bindClickHandlers(context, updateViews, widgetId);
				updateContent(context, widgetId, updateViews);
				setLoadingState(updateViews, false);
				appWidgetManager.updateAppWidget(widgetId, updateViews);
			} else {
				setLoadingState(updateViews, true);
				appWidgetManager.updateAppWidget(widgetId, updateViews);
				// widget wasn't updated by service - start service operation
				AppPreferences prefsManager = new AppPreferences(context);
				Intent intent = DealsWidgetService.createIntent(context,
						appWidgetIds, prefsManager.getWidgetForums());
				context.startService(intent);
			}
		}
	}

	protected abstract int getLayoutId();

	protected abstract void updateContent(Context context, int widgetId,
			RemoteViews views);

	/**
	 * show true: spinner and loading text visible, refresh button and list gone; show false
	 * reverses all four.
	 */
	private void setLoadingState(RemoteViews views, boolean show) {
		int listVis = show ? View.VISIBLE : View.GONE;
		int refreshVis = !show ? View.VISIBLE : View.GONE;
		views.setViewVisibility(R.id.view_loading_spinner, listVis);
		views.setViewVisibility(R.id.view_loading, listVis);
		views.setViewVisibility(R.id.btn_refresh, refreshVis);
		views.setViewVisibility(android.R.id.list, refreshVis);
	}

	/**
	 * Header opens the main screen, settings opens the config dialog for this widget, and refresh
	 * sends a non-service refresh that restarts the loading cycle.
	 */
	private void bindClickHandlers(Context ctx, RemoteViews updateViews,
			int widgetId) {
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
				MainActivity.newIntent(ctx, 0),
				PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.view_header, contentIntent);
		PendingIntent configPendingIntent = PendingIntent.getActivity(ctx, 0,
				DealsWidgetConfigActivity.newIntent(ctx, widgetId),
				PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.btn_settings,
				configPendingIntent);
		Intent refreshIntent = DealsWidgetProvider.createRefreshIntent(false,
				widgetId);
		PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(ctx, 0,
				refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateViews.setOnClickPendingIntent(R.id.btn_refresh,
				refreshPendingIntent);
	}

}
