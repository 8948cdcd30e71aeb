/*
 * Asks the server to recover a password by posting {"User": {"email": ...}} as JSON. It returns
 * the body that checkResponse accepted. An error reply becomes an HTTPException carrying the text
 * after "error:".
 */
package com.obneza.pro.task.account;

import android.content.Context;

import com.obneza.pro.api.ApiUrls;
import com.obneza.pro.network.BaseRequestTask;

import org.droidparts.concurrent.task.AsyncTaskResultListener;
import org.json.JSONObject;

/**
 * Recover password for the user. Async.
 */

public class ForgotPasswordTask extends BaseRequestTask<String> {

    /**
     * Address sent as the "email" field under "User".
     */
    private final String email;

    public ForgotPasswordTask(
            Context ctx,
            String email,
            AsyncTaskResultListener<String> callback) {
        super(ctx, false, callback);
        this.email = email;
    }

    @Override
    protected String onExecute() {
        return recoverPassword();
    }

    protected String recoverPassword() {
        try {
            JSONObject user = new JSONObject();
            user.put("email", email);

            JSONObject json = new JSONObject();
            json.put("User", user);

            org.droidparts.net.http.HTTPResponse response = restClient.postJson(ApiUrls.forgotPasswordUrl(), json);
            return checkResponse(response);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
