package com.obneza.pro.network;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.FollowableUser;

import org.droidparts.concurrent.a.b;
import org.droidparts.h.a.a;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download user's profile.
 */
public class UserProfileTask extends BaseRequestTask<FollowableUser> {

    private final int userId;

    public UserProfileTask(Context ctx, b<FollowableUser> callback, int userId) {
        super(ctx, false, callback);
        this.userId = userId;
    }

    @Override
    protected FollowableUser loadInBackground() throws JSONException {
        return loadProfile();
    }

    protected FollowableUser loadProfile() throws JSONException {
        String url = ApiUrls.userInfoUrl(userId);
        JSONObject json = restClient.getJSONObject(url);
        a<FollowableUser> parser = new a<>(
                FollowableUser.class, e());
        return parser.b(json);
    }

}
