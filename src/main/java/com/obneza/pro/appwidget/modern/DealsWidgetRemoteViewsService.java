/*
 * Hands the widget host a new DealsWidgetRemoteViewsFactory, built from the application context
 * and the binding intent, each time one is requested.
 */
package com.obneza.pro.appwidget.modern;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class DealsWidgetRemoteViewsService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new DealsWidgetRemoteViewsFactory(getApplicationContext(), intent);
	}

}
