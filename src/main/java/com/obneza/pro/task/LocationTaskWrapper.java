package com.obneza.pro.task;

import android.content.Context;

import com.obneza.pro.network.LocationTask;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

/**
 * The location lookup as the sign-in dialog starts it.
 */
public class LocationTaskWrapper extends LocationTask {

    public LocationTaskWrapper(Context ctx, AsyncTaskResultListener<String> callback) {
        super(ctx, callback);
    }

}
