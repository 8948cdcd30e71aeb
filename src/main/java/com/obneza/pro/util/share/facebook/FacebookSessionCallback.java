/*
 * Callback that receives the Facebook session once it is available.
 */
package com.obneza.pro.util.share.facebook;

public interface FacebookSessionCallback {

    public void onSession(com.facebook.android.Facebook session);

}
