package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.model.UserProfile;
import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.util.CategoryUtil;
import com.obneza.pro.util.LoginActivity;

import org.droidparts.h.a.a;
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

        a<UserProfile> parser = new a<>(UserProfile.class, ctx);
        JSONObject json = parser.a(user);

        if (user.avatar != null) {
            String avatarData = CategoryUtil.toBase64(user.avatar);
            json.put("image", avatarData);
        } else if (user.avatarLoaded) {
            json.put("imagedelete", 1);
        }

        if (password != null) {
            json.put("password", password);
        }

        return json;
    }

    /**
     * Force loading of current user's profile. <br> Server request takes place.
     */
    public static final UserProfile loadUser(Context ctx, LoginActivity restClient) throws JSONException {
        JSONObject json = restClient.getJSONObject(ApiUrls.profileUrl());
        a<UserProfile> userParser = new a<>(
                UserProfile.class, ctx);
        UserProfile remoteUser = userParser.b(json);
        return remoteUser;
    }


}
