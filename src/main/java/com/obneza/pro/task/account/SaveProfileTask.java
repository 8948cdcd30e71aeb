package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.a.b;
import org.json.JSONObject;

/**
 * Save (update) user profile. Async.
 */

public class SaveProfileTask extends BaseRequestTask<UserProfile> {

    private final UserProfile user;

    public SaveProfileTask(Context ctx, UserProfile user, b<UserProfile> callback) {
        super(ctx, false, callback);
        this.user = user;
    }

    @Override
    protected UserProfile d() {
        return saveProfile();
    }

    protected UserProfile saveProfile() {
        try {
            JSONObject json = new JSONObject();
            json.put("User", UserConverter.toJson(e(), user, null));

            org.droidparts.g.a.c response = restClient.postJson(ApiUrls.accountUrl(), json);
            checkResponse(response);

            // get updated profile
            return UserConverter.loadUser(e(), restClient);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
