package com.obneza.pro.network;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.entity.ActivityItem;
import com.obneza.pro.dao.ActivityItemDao;
import com.obneza.pro.parser.ActivityItemParser;

import java.util.ArrayList;

import org.droidparts.concurrent.a.b;
import org.droidparts.h.b.a.d;
import org.json.JSONArray;

/**
 * Retrieve user's activity.
 */
public class ActivityListTask extends BaseRequestTask<d<ActivityItem>> {

    private final ActivityItemDao activityCache;

    public ActivityListTask(Context ctx, b<d<ActivityItem>> callback) {
        super(ctx, false, callback);
        this.activityCache = new ActivityItemDao(ctx);
    }

    @Override
    protected d<ActivityItem> d() {
        return loadActivity();
    }

    protected d<ActivityItem> loadActivity() {
        try {
            String url = ApiUrls.activityUrl();
            org.droidparts.g.a.c response = restClient.get(url);
            String message = checkResponse(response);
            JSONArray json = new JSONArray(message);
            ActivityItemParser parser = new ActivityItemParser(e());
            ArrayList<ActivityItem> activity = parser.a(json);

            activityCache.replaceAll(activity);
            return activityCache.orderByTimestamp();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
