/*
 * Supplies the rows of a collection widget by delegating to a DealsRemoteViewsFactory, which is
 * rebuilt on each onDataSetChanged (also called from onCreate). Each row gets a fill-in intent
 * carrying its deal id, and those ids double as the stable item ids.
 */
package com.obneza.pro.appwidget.modern;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.obneza.pro.R;
import com.obneza.pro.appwidget.DealsRemoteViewsFactory;

/**
 * Rows of the modern widget's list: the deals of DealsRemoteViewsFactory, each opening its deal.
 */
public class DealsWidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	private final Context context;

	private DealsRemoteViewsFactory rows;

	public DealsWidgetRemoteViewsFactory(Context context, Intent intent) {
		this.context = context;
	}

	@Override
	public void onCreate() {
		onDataSetChanged();
	}

	@Override
	public void onDataSetChanged() {
		// A fresh delegate replaces the old one; getCount and getViewAt use whichever is current,
		// so rows stays null until onCreate has run.
		rows = new DealsRemoteViewsFactory(context);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		return rows.getCount();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews views = rows.buildRow(position);
		// fills the template of DealsWidgetDetailActivity.createPendingIntent
		views.setOnClickFillInIntent(R.id.view_row, new Intent().putExtra("id", getItemId(position)));
		return views;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return rows.getItem(position).id;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
