// Stand-in for the GCM client library's base intent service (GCMBaseIntentService; not served by any registry).
// There is no Google server: it dispatches the C2DM intents it receives to the project's handlers, so a push
// message is delivered on this machine by sending this service a RECEIVE intent.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context ctx = getApplicationContext();
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String id = intent.getStringExtra("registration_id");
			if (intent.hasExtra("error")) {
				// Every error goes straight to onError; the library retries SERVICE_NOT_AVAILABLE
				// first.
				onError(ctx, intent.getStringExtra("error"));
			} else if (intent.hasExtra("unregistered")) {
				String old = GCMRegistrar.getRegistrationId(ctx);
				GCMRegistrar.setRegistrationId(ctx, "");
				onUnregistered(ctx, old);
			} else if (id != null) {
				GCMRegistrar.setRegistrationId(ctx, id);
				onRegistered(ctx, id);
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			onMessage(ctx, intent);
		}
	}

	protected abstract void onMessage(Context ctx, Intent intent);

	protected abstract void onError(Context ctx, String error);

	protected abstract void onRegistered(Context ctx, String registrationId);

	protected abstract void onUnregistered(Context ctx, String registrationId);

}
