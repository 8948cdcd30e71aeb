/*
 * Asks the server to change the password. It builds {"User": {old_password, new_password,
 * confirm_password}}, posts it as JSON and returns the body that checkResponse accepted. Error
 * replies become HTTPExceptions whose message is the text after "error:".
 */
package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONObject;

/**
 * Change password for the user. Async.
 */

public class ChangePasswordTask extends BaseRequestTask<String> {

    private final String oldPassword;

    private final String newPassword;

    public ChangePasswordTask(
            Context ctx,
            String oldPassword,
            String newPassword,
            AsyncTaskResultListener<String> callback) {
        super(ctx, false, callback);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected String onExecute() {
        return changePassword();
    }

    protected String changePassword() {
        try {
            JSONObject user = new JSONObject();
            user.put("old_password", oldPassword);
            user.put("new_password", newPassword);
            // The caller gives only one new password, so the same value is sent as the
            // confirmation.
            user.put("confirm_password", newPassword);

            JSONObject json = new JSONObject();
            json.put("User", user);

            org.droidparts.net.http.HTTPResponse response = restClient.postJson(ApiUrls.changePasswordUrl(), json);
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
