/*
 * Logs an account in by posting device parameters under "UserAndroidDevice" and, for registered
 * accounts only, email and password under "User". Once checkResponse accepts the reply, the REST
 * client is given the credentials. Registered accounts then download their profile, and other
 * accounts get null. login is public because BaseRequestTask.checkResponse calls it synchronously
 * to log in again.
 */
package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.model.Credentials;
import com.obneza.pro.model.UserProfile;
import com.obneza.pro.network.BaseRequestTask;
import com.obneza.pro.util.RequestParams;

import java.util.Map;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONObject;

/**
 * Login user. Async.
 */

public class LoginTask extends BaseRequestTask<UserProfile> {

    private final Credentials account;

    public LoginTask(Context ctx, Credentials account, AsyncTaskResultListener<UserProfile> callback) {
        super(ctx, false, callback);
        this.account = account;
    }

    public UserProfile login() {
        try {
            JSONObject json = new JSONObject();

            JSONObject device = new JSONObject();
            final Map<String, String> params = new RequestParams(getContext()).getRequestParams();
            // Copies every request parameter into the device object under the same key.
            for (String key : params.keySet()) {
                device.put(key, params.get(key));
            }
            json.put("UserAndroidDevice", device);

            // An account that is not registered logs in with device data alone.
            if (account.registered) {
                JSONObject user = new JSONObject();
                user.put("email", account.login);
                user.put("password", account.password);
                json.put("User", user);
            }
            org.droidparts.net.http.HTTPResponse response = restClient.postJson(ApiUrls.loginUrl(), json);
            checkResponse(response);
            // Reached only after checkResponse has accepted the reply, so a failed login never
            // gives these credentials to the client.
            restClient.setCredentials(account);

            // after login, if account is 'registered'
            UserProfile user = null;
            if (account.registered) {
                user = UserConverter.loadUser(getContext(), restClient);
            }
            // Null for an account that is not registered.
            return user;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public UserProfile onExecute() {
        return login();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
