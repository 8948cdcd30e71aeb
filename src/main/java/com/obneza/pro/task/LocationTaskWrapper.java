package com.obneza.pro.task;

import android.content.Context;

import com.obneza.pro.network.LocationTask;

import org.droidparts.concurrent.a.b;

/**
 * The location lookup as the sign-in dialog starts it.
 */
public class LocationTaskWrapper extends LocationTask {

    public LocationTaskWrapper(Context ctx, b<String> callback) {
        super(ctx, callback);
    }

}
