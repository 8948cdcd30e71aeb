/*
 * Saves an edited profile by posting its JSON, with no password, to the account endpoint. It then
 * downloads the profile again, so the listener receives the server's copy and not the object it
 * sent. Error replies stop it before the download.
 */
package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONObject;

/**
 * Save (update) user profile. Async.
 */

public class SaveProfileTask extends BaseRequestTask<UserProfile> {

    private final UserProfile user;

    public SaveProfileTask(Context ctx, UserProfile user, AsyncTaskResultListener<UserProfile> callback) {
        super(ctx, false, callback);
        this.user = user;
    }

    @Override
    protected UserProfile onExecute() {
        return saveProfile();
    }

    protected UserProfile saveProfile() {
        try {
            JSONObject json = new JSONObject();
            // A null password keeps the "password" key out of the body.
            json.put("User", UserConverter.toJson(getContext(), user, null));

            org.droidparts.net.http.HTTPResponse response = restClient.postJson(ApiUrls.accountUrl(), json);
            // Its return value is unused; the call only throws on error replies.
            checkResponse(response);

            // get updated profile
            return UserConverter.loadUser(getContext(), restClient);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
