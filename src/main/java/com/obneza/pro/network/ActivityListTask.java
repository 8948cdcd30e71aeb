/*
 * Fetches the user's activity feed from the server and parses the JSON array into ActivityItem
 * objects. It then replaces the local activity cache with that list and returns a query over the
 * cache ordered by timestamp. No progress dialog is shown, and server error replies become
 * exceptions through the inherited checkResponse.
 */
package com.obneza.pro.network;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.entity.ActivityItem;
import com.obneza.pro.dao.ActivityItemDao;
import com.obneza.pro.parser.ActivityItemParser;

import java.util.ArrayList;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.persist.sql.stmt.Select;
import org.json.JSONArray;

/**
 * Retrieve user's activity.
 */
public class ActivityListTask extends BaseRequestTask<Select<ActivityItem>> {

    /**
     * Local store for activity items; every successful load overwrites its whole contents.
     */
    private final ActivityItemDao activityCache;

    public ActivityListTask(Context ctx, AsyncTaskResultListener<Select<ActivityItem>> callback) {
        super(ctx, false, callback);
        this.activityCache = new ActivityItemDao(ctx);
    }

    @Override
    protected Select<ActivityItem> onExecute() {
        return loadActivity();
    }

    protected Select<ActivityItem> loadActivity() {
        try {
            String url = ApiUrls.activityUrl();
            org.droidparts.net.http.HTTPResponse response = restClient.get(url);
            String message = checkResponse(response);
            JSONArray json = new JSONArray(message);
            ActivityItemParser parser = new ActivityItemParser(getContext());
            ArrayList<ActivityItem> activity = parser.deserialize(json);

            // The cache is replaced before the query is built, so the returned Select reads
            // exactly the list just downloaded.
            activityCache.replaceAll(activity);
            return activityCache.orderByTimestamp();
        } catch (Throwable thrown) {
            // Checked exceptions, such as JSONException from parsing, reach the task framework
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
