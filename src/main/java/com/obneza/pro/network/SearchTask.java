/*
 * Uploads the user's watch settings. It posts the standard request parameters plus comma-joined
 * keywords and a forum flag string to the update-watch endpoint and returns the raw body. The
 * config-uploaded preference is cleared before the post and set again only after it returns, so a
 * thrown failure leaves it false. The reply is not passed through checkResponse.
 */
package com.obneza.pro.network;

import android.content.Context;

import com.obneza.pro.R;
import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.util.RequestParams;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.droidparts.annotation.inject.InjectDependency;

/**
 * Uploads the watched keywords and forums to the server.
 */
public class SearchTask extends BaseRequestTask<String> {

    @InjectDependency
    private AppPreferences prefsManager;

    public SearchTask(Context ctx) {
        // Built with no result listener.
        super(ctx, false, null);
    }

    @Override
    protected String onExecute() {
        return uploadWatch();
    }

    protected String uploadWatch() {
        // Cleared first so that any exception during the post leaves the preference reading not
        // uploaded.
        prefsManager.setConfigUploaded(false);
        Map<String, String> params = new RequestParams(getContext()).getRequestParams();
        params.put("keywords", buildKeywords());
        params.put("search_forum", buildForumFlags());
        org.droidparts.net.http.HTTPResponse response = restClient.postForm(ApiUrls.updateWatchUrl(), params);
        String msg = response.body;
        prefsManager.setConfigUploaded(true);
        return msg;
    }

    /**
     * String with keywords, separated with comma.
     */
    private String buildKeywords() {
        // For example, keywords ["a", "b"] give "a,b".
        return org.droidparts.util.Strings.join(prefsManager.getWatchKeywords(), ",");
    }

    /**
     * Return string is array of flags '0' or '1', one for each entry of
     * {@code R.array.watch_forums_values} in the same order, followed by "000".
     */
    private String buildForumFlags() {
        int[] values = prefsManager.getWatchForums();

        // A set gives a membership check per configured forum position.
        Set<Integer> flags = new HashSet<Integer>(
                Arrays.asList(org.droidparts.util.Arrays2.toObject(values)));
        int[] positions = getContext().getResources().getIntArray(
                R.array.watch_forums_values);
        StringBuilder forumFlags = new StringBuilder();
        // For example, watched values {2, 5} and positions [1, 2, 3] give "010", and the suffix
        // makes "010000".
        for (int position : positions) {
            forumFlags.append(flags.contains(position) ? 1 : 0);
        }
        forumFlags.append("000");
        return forumFlags.toString();
    }

}
