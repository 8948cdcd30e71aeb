package com.obneza.pro.util.share.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.obneza.pro.util.share.ShareUtils;

import org.json.JSONObject;

public class FacebookLoginHandler extends FacebookAuthListener {

    final com.a.a.d session;
    final Activity activity;
    final FacebookSessionCallback callback;

    public FacebookLoginHandler(Activity activity, com.a.a.d session, FacebookSessionCallback callback) {
        super(activity);
        this.session = session;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void a(Bundle values) {
        com.a.a.a fbAPI = new com.a.a.a(session);
        fbAPI.a("/me", requestListener);
    }

    private JsonRequestListener requestListener = new JsonRequestListener() {

        @Override
        public void onResponse(JSONObject response) {
            ShareUtils.onLoggedIn(activity, session, callback);
        }

    };

}
