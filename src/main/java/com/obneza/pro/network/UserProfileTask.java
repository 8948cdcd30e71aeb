/*
 * Fetches one user's info as a JSON object from the user-info endpoint and deserializes it into a
 * FollowableUser. The reply does not pass through checkResponse.
 */
package com.obneza.pro.network;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.FollowableUser;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.droidparts.persist.json.JSONSerializer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download user's profile.
 */
public class UserProfileTask extends BaseRequestTask<FollowableUser> {

    /**
     * Id placed into the user-info URL.
     */
    private final int userId;

    public UserProfileTask(Context ctx, AsyncTaskResultListener<FollowableUser> callback, int userId) {
        super(ctx, false, callback);
        this.userId = userId;
    }

    @Override
    protected FollowableUser onExecute() throws JSONException {
        return loadProfile();
    }

    protected FollowableUser loadProfile() throws JSONException {
        String url = ApiUrls.userInfoUrl(userId);
        JSONObject json = restClient.getJSONObject(url);
        JSONSerializer<FollowableUser> parser = new JSONSerializer<>(
                FollowableUser.class, getContext());
        return parser.deserialize(json);
    }

}
