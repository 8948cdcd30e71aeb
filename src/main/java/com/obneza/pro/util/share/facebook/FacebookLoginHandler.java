/*
 * Handles a finished Facebook login by making an async "/me" request with the session. When that
 * request responds, it reports the login through ShareUtils.onLoggedIn, passing the activity,
 * session and callback.
 */
package com.obneza.pro.util.share.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.obneza.pro.util.share.ShareUtils;

import org.json.JSONObject;

public class FacebookLoginHandler extends FacebookAuthListener {

    /**
     * Package-visible and fixed at construction; the same session serves the request and the login
     * report.
     */
    final com.facebook.android.Facebook session;
    final Activity activity;
    final FacebookSessionCallback callback;

    public FacebookLoginHandler(Activity activity, com.facebook.android.Facebook session, FacebookSessionCallback callback) {
        super(activity);
        this.session = session;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onComplete(Bundle values) {
        com.facebook.android.AsyncFacebookRunner fbAPI = new com.facebook.android.AsyncFacebookRunner(session);
        // The request runs asynchronously, so the login is reported only later, from
        // requestListener.
        fbAPI.request("/me", requestListener);
    }

    /**
     * Created during construction, after super() and before the constructor body runs; it reads
     * the final fields only when a response arrives.
     */
    private JsonRequestListener requestListener = new JsonRequestListener() {

        @Override
        public void onResponse(JSONObject response) {
            // The response content is not read; its arrival alone is treated as a finished login.
            ShareUtils.onLoggedIn(activity, session, callback);
        }

    };

}
