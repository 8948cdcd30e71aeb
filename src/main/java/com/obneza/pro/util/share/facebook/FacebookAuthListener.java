/*
 * Base Facebook dialog listener that only logs cancel and error callbacks through droidparts' L.d.
 * Handling of successful completion is left to subclasses. A DialogFactory is created from the
 * context and exposed to them as logger.
 */
package com.obneza.pro.util.share.facebook;

import android.content.Context;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.obneza.pro.util.DialogFactory;

public abstract class FacebookAuthListener implements Facebook.DialogListener {

    /**
     * Not used in this class; subclasses may use it.
     */
    protected final DialogFactory logger;

    public FacebookAuthListener(Context context) {
        logger = new DialogFactory(context);
    }

    @Override
    public void onCancel() {
        org.droidparts.util.L.d("login canceled");
    }

    @Override
    public void onError(DialogError e) {
        org.droidparts.util.L.d("dialog error: " + e);
    }

    @Override
    public void onFacebookError(FacebookError e) {
        org.droidparts.util.L.d("facebook error: " + e);
    }

}
