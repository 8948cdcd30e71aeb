// Stand-in for the old Facebook Android SDK's session (Facebook; not served by any registry). There is no Facebook
// server: a sign-in reports "cancelled" unless a test has given it an identity with setTestIdentity; then it
// completes and the Graph runner (a) answers "/me" with that identity.
package com.a.a;

import android.os.Bundle;

import org.json.JSONObject;

public class d {

	private static JSONObject testIdentity;

	JSONObject me;

	// for tests only: the Facebook user that the next sign-ins answer with (null: sign-ins are cancelled)
	public static void setTestIdentity(JSONObject identity) {
		testIdentity = identity;
	}

	// signs in
	public void a(f listener) {
		me = testIdentity;
		if (me == null) {
			listener.a();
		} else {
			Bundle values = new Bundle();
			values.putString("access_token", "test-token");
			listener.a(values);
		}
	}

}
