package com.obneza.pro.network;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;

import org.droidparts.concurrent.a.b;

public class ContentTextTask extends BaseRequestTask<String> {

    private final boolean showAll;

    private final int forumId;

    public ContentTextTask(Context ctx, b<String> callback, int forumId, boolean showAll) {
        super(ctx, false, callback);
        this.forumId = forumId;
        this.showAll = showAll;
    }

    @Override
    protected String d() {
        return loadText();
    }

    protected String loadText() {
        String url = ApiUrls.followUrl(forumId, showAll);
        org.droidparts.g.a.c response = restClient.get(url);
        return checkResponse(response);
    }

}
