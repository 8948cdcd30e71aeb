package com.obneza.pro.util.share.facebook;

import android.content.Context;

import com.a.a.f;
import com.a.a.g;
import com.obneza.pro.util.DialogFactory;

public abstract class FacebookAuthListener implements f {

    protected final DialogFactory logger;

    public FacebookAuthListener(Context context) {
        logger = new DialogFactory(context);
    }

    @Override
    public void a() {
        org.droidparts.util.L.d("login canceled");
    }

    @Override
    public void a(com.a.a.c e) {
        org.droidparts.util.L.d("dialog error: " + e);
    }

    @Override
    public void a(g e) {
        org.droidparts.util.L.d("facebook error: " + e);
    }

}
