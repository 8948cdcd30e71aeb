package com.obneza.pro.util.facebook;

import android.app.Activity;

import com.obneza.pro.model.UserProfile;
import com.obneza.pro.util.share.facebook.FacebookLoginHandler;
import com.obneza.pro.util.share.facebook.FacebookSessionCallback;
import com.obneza.pro.util.share.facebook.JsonRequestListener;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONObject;

public class FacebookHelper {

	// signs in with Facebook and delivers the user's Facebook profile (a cancelled sign-in delivers nothing)
	public static void login(Activity activity, final AsyncTaskResultListener<UserProfile> callback) {
		// A sign-in that never reaches onSession never calls the callback, and neither does a /me
		// answer that is not JSON. In both cases callback.onAsyncTaskFailure is not called.
		com.facebook.android.Facebook session = new com.facebook.android.Facebook();
		session.authorize(new FacebookLoginHandler(activity, session, new FacebookSessionCallback() {
			@Override
			public void onSession(com.facebook.android.Facebook session) {
				new com.facebook.android.AsyncFacebookRunner(session).request("/me", new JsonRequestListener() {
					@Override
					public void onResponse(JSONObject me) {
						UserProfile profile = new UserProfile();
						profile.name = me.optString("name");
						profile.email = me.optString("email");
						JSONObject location = me.optJSONObject("location");
						// With no location object the location is an empty string.
						profile.location = location != null ? location.optString("name") : "";
						String gender = me.optString("gender");
						// Only the exact values "male" and "female" are mapped. A missing or other
						// value gives "Unspecified".
						profile.gender = "male".equals(gender) ? "Male" : "female".equals(gender) ? "Female" : "Unspecified";
						profile.picture = "http://graph.facebook.com/" + me.optString("id") + "/picture?type=large";
						callback.onAsyncTaskSuccess(profile);
					}
				});
			}
		}));
	}

}
