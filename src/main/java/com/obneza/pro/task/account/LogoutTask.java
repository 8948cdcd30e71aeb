package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.a.b;

/**
 * Logout user. Async.
 */

public class LogoutTask extends BaseRequestTask<String>  {

    public LogoutTask(Context ctx, b callback) {
        super(ctx, false, callback);
    }

    @Override
    protected String d() {
        return logout();
    }

    protected String logout() {
        String url = ApiUrls.logoutUrl();
        org.droidparts.g.a.c response = restClient.get(url);
        return checkResponse(response);
    }

}
