// Stand-in for the old Facebook Android SDK's session (Facebook), a sign-in service. There is no Facebook
// server: a sign-in reports "cancelled" unless a test has given it an identity with setTestIdentity; then it
// completes and the Graph runner (AsyncFacebookRunner) answers "/me" with that identity.
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONObject;

public class Facebook {

	// Stand-in for the SDK's sign-in dialog listener.
	public interface DialogListener {

		void onComplete(Bundle values);

		void onCancel();

		void onError(DialogError error);

		void onFacebookError(FacebookError error);

	}

	private static JSONObject testIdentity;

	JSONObject me;

	// for tests only: the Facebook user that the next sign-ins answer with (null: sign-ins are cancelled)
	public static void setTestIdentity(JSONObject identity) {
		testIdentity = identity;
	}

	// signs in
	public void authorize(DialogListener listener) {
		me = testIdentity;
		if (me == null) {
			listener.onCancel();
		} else {
			Bundle values = new Bundle();
			// A fixed token, unlike the SDK, which passes the server's access token.
			values.putString("access_token", "test-token");
			listener.onComplete(values);
		}
	}

}
