/*
 * Converts between UserProfile and JSON for the account tasks. toJson serializes with DroidParts
 * and adds image and password fields for upload. loadUser downloads the current user's profile and
 * deserializes it. Both are static.
 */
package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.model.UserProfile;
import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.util.CategoryUtil;
import com.obneza.pro.util.RESTClient;

import org.droidparts.persist.json.JSONSerializer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User helper methods.
 */

public final class UserConverter {

    /**
     * Convert {@code UserProfile} to {@code JSONObject}
     */
    public static JSONObject toJson(Context ctx, UserProfile user, String password)
            throws JSONException {

        JSONSerializer<UserProfile> parser = new JSONSerializer<>(UserProfile.class, ctx);
        JSONObject json = parser.serialize(user);

        // A set avatar is sent as base64 under "image". If avatar is null but avatarLoaded is
        // true, "imagedelete": 1 is sent instead. If both are unset, no image key is added.
        if (user.avatar != null) {
            String avatarData = CategoryUtil.toBase64(user.avatar);
            json.put("image", avatarData);
        } else if (user.avatarLoaded) {
            json.put("imagedelete", 1);
        }

        // Registration passes a password; the profile save passes null, and then the key is left
        // out.
        if (password != null) {
            json.put("password", password);
        }

        return json;
    }

    /**
     * Force loading of current user's profile. <br> Server request takes place.
     */
    public static final UserProfile loadUser(Context ctx, RESTClient restClient) throws JSONException {
        // The reply is not passed through checkResponse before it is deserialized.
        JSONObject json = restClient.getJSONObject(ApiUrls.profileUrl());
        JSONSerializer<UserProfile> userParser = new JSONSerializer<>(
                UserProfile.class, ctx);
        UserProfile remoteUser = userParser.deserialize(json);
        return remoteUser;
    }


}
