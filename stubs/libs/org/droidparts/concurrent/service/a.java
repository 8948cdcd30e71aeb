// Stand-in for DroidParts' IntentService base (not served by any registry): injects the service, hands each
// intent's action and extras to a(String, Bundle) and sends the returned Bundle to the intent's ResultReceiver.
package org.droidparts.concurrent.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.droidparts.Injector;

public abstract class a extends IntentService {

	private static final String RECEIVER = "droidparts_result_receiver";

	public a(String name) {
		super(name);
	}

	public static Intent a(Context ctx, Class<?> service, String action, ResultReceiver receiver) {
		Intent intent = new Intent(ctx, service).setAction(action);
		if (receiver != null) {
			intent.putExtra(RECEIVER, receiver);
		}
		return intent;
	}

	protected abstract Bundle a(String action, Bundle extras);

	// result codes: Activity.RESULT_OK with a's Bundle, Activity.RESULT_CANCELED with the "exception"
	@Override
	protected void onHandleIntent(Intent intent) {
		Injector.inject(this, this);
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		ResultReceiver receiver = extras.getParcelable(RECEIVER);
		try {
			Bundle data = a(intent.getAction(), extras);
			if (receiver != null) {
				receiver.send(Activity.RESULT_OK, data);
			}
		} catch (Exception e) {
			if (receiver == null) {
				throw e;
			}
			Bundle data = new Bundle();
			data.putSerializable("exception", e);
			receiver.send(Activity.RESULT_CANCELED, data);
		}
	}

}
