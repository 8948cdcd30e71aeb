/*
 * Registers a new user. It posts the profile JSON from UserConverter, with the password, under
 * "User" and a device object of the stored account's uuid and beam and the paid flag under
 * "UserAndroidDevice". It passes showProgress as true, the only task here that does, so a modal
 * dialog appears when it starts from an Activity. It returns the body that checkResponse accepted.
 */
package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.BaseRequestTask;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.util.RequestParams;

import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONObject;

/**
 * Register user in the system. Async.
 */
public class RegisterTask extends BaseRequestTask<String> {

    private final UserProfile account;

    private final String password;

    @InjectDependency
    private AppPreferences prefsManager;

    public RegisterTask(
            Context ctx,
            UserProfile account,
            String password,
            AsyncTaskResultListener<String> callback) {
        super(ctx, true, callback);
        this.account = account;
        this.password = password;
    }

    @Override
    protected String onExecute() {
        return register();
    }

    protected String register() {
        try {
            JSONObject device = new JSONObject();
            // The stored account's uuid is sent under the key "udid".
            device.put("udid", prefsManager.getAccount().uuid);
            device.put("beam", prefsManager.getAccount().beam);
            device.put("paid", RequestParams.getPaidFlag());

            JSONObject json = new JSONObject();
            // The password goes into the user JSON only through toJson, which adds it when it is
            // not null.
            json.put("User", UserConverter.toJson(getContext(), account, password));
            json.put("UserAndroidDevice", device);

            org.droidparts.net.http.HTTPResponse response = restClient.postJson(ApiUrls.registrationUrl(), json);
            return checkResponse(response);
        } catch (Throwable thrown) {
            // JSONException from building the body is rethrown unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
