// Stand-in for the GCM client library's GCMRegistrar (not served by any registry). There is no Google server:
// register() asks for a registration by starting the app's GCMIntentService with a REGISTRATION intent that carries
// a locally generated id, so the project's handler runs; the id is kept in the app's preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";

	public static String getRegistrationId(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
	}

	public static void register(Context ctx, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setClassName(ctx, ctx.getPackageName() + ".GCMIntentService")
				.putExtra("registration_id", "local-" + UUID.randomUUID());
		ctx.startService(intent);
	}

	static void setRegistrationId(Context ctx, String id) {
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("regId", id).apply();
	}

}
