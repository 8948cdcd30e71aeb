package com.obneza.pro.util.share.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook Graph request listener that hands on the answer as JSON.
 */
public abstract class JsonRequestListener implements com.facebook.android.AsyncFacebookRunner.RequestListener {

    @Override
    public void onComplete(String response) {
        // An answer that is not a JSON object is only logged, and onResponse is not called for it.
        try {
            onResponse(new JSONObject(response));
        } catch (JSONException e) {
            org.droidparts.util.L.e(e);
        }
    }

    public abstract void onResponse(JSONObject response);

}
