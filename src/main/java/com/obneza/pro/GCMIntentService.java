/*
 * Handles GCM callbacks. Registration and unregistration each start a SearchTask. An incoming
 * message posts a notification and then starts a SearchTask, and errors are only logged.
 */
package com.obneza.pro;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.obneza.pro.network.SearchTask;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.util.Notifier;

import org.droidparts.Injector;
import org.droidparts.util.L;
import org.droidparts.util.Strings;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	private Notifier notifier;
	private AppPreferences prefsManager;

	@Override
	protected void onRegistered(Context ctx, String registrationId) {
		L.d("Registered: " + registrationId);
		new SearchTask(ctx).execute();
	}

	@Override
	protected void onUnregistered(Context ctx, String registrationId) {
		L.d("Unregistered: " + registrationId);
		new SearchTask(ctx).execute();
	}

	@Override
	protected void onMessage(Context ctx, Intent intent) {
		L.d("Message: " + Strings.join(intent.getExtras().keySet(), ", "));
		// notifier and prefsManager are set together on the first message, so checking notifier
		// alone covers both.
		if (notifier == null) {
			notifier = new Notifier(ctx);
			prefsManager = Injector.getDependency(ctx, AppPreferences.class);
		}
		String message = intent.getStringExtra("message");
		// A missing or empty "message" extra falls back to the stock new-deals string.
		if (Strings.isEmpty(message)) {
			message = ctx.getString(R.string.got_new_deals);
		}
		// Whether the notification plays a sound follows the stored preference.
		notifier.show(message, prefsManager.isNotificationSound());
		new SearchTask(ctx).execute();
	}

	@Override
	protected void onError(Context ctx, String mes) {
		L.e("Error: " + mes);
	}

}
