/*
 * Fetches raw text from the follow endpoint for one forum, optionally for all entries. It returns
 * the body after checkResponse has turned any error reply into an exception. The text is not
 * parsed.
 */
package com.obneza.pro.network;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

public class ContentTextTask extends BaseRequestTask<String> {

    /**
     * Passed with forumId to the URL builder and used nowhere else.
     */
    private final boolean showAll;

    private final int forumId;

    public ContentTextTask(Context ctx, AsyncTaskResultListener<String> callback, int forumId, boolean showAll) {
        super(ctx, false, callback);
        this.forumId = forumId;
        this.showAll = showAll;
    }

    @Override
    protected String onExecute() {
        return loadText();
    }

    protected String loadText() {
        String url = ApiUrls.followUrl(forumId, showAll);
        org.droidparts.net.http.HTTPResponse response = restClient.get(url);
        return checkResponse(response);
    }

}
