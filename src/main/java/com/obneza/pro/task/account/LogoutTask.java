/*
 * Calls the logout endpoint with a GET and returns the body that checkResponse accepted. Nothing
 * stored on the device is changed here.
 */
package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

/**
 * Logout user. Async.
 */

public class LogoutTask extends BaseRequestTask<String>  {

    public LogoutTask(Context ctx, AsyncTaskResultListener callback) {
        super(ctx, false, callback);
    }

    @Override
    protected String onExecute() {
        return logout();
    }

    protected String logout() {
        String url = ApiUrls.logoutUrl();
        org.droidparts.net.http.HTTPResponse response = restClient.get(url);
        return checkResponse(response);
    }

}
