// Stand-in for the GCM client library's base intent service (GCMBaseIntentService; not served by any registry).
// There is no Google server: it dispatches the C2DM intents it receives to the project's handlers, so a push
// message is delivered on this machine by sending this service a RECEIVE intent.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class a extends IntentService {

	public a(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context ctx = getApplicationContext();
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String id = intent.getStringExtra("registration_id");
			if (intent.hasExtra("error")) {
				b(ctx, intent.getStringExtra("error"));
			} else if (intent.hasExtra("unregistered")) {
				String old = GCMRegistrar.getRegistrationId(ctx);
				GCMRegistrar.setRegistrationId(ctx, "");
				d(ctx, old);
			} else if (id != null) {
				GCMRegistrar.setRegistrationId(ctx, id);
				c(ctx, id);
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			a(ctx, intent);
		}
	}

	// message received
	protected abstract void a(Context ctx, Intent intent);

	// error
	protected abstract void b(Context ctx, String error);

	// registered
	protected abstract void c(Context ctx, String registrationId);

	// unregistered
	protected abstract void d(Context ctx, String registrationId);

}
