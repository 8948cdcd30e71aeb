package com.obneza.pro.util.share.facebook;

public interface FacebookSessionCallback {

    public void onSession(com.a.a.d session);

}
