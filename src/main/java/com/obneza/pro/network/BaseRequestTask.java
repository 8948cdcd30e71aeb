/*
 * Shared base for the network tasks: it injects the REST client, preferences and deal DAO, shows a
 * progress indicator around each run and validates server replies. The indicator is the action bar
 * spinner when the context is a FragmentActivity, plus a modal ProgressDialog when showProgress is
 * set and the context is an Activity; both are hidden on success and on failure. checkResponse
 * sorts the reply body by its text prefix. On a login error it logs in again once and re-runs
 * onExecute.
 */
package com.obneza.pro.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.obneza.pro.R;
import com.obneza.pro.task.account.LoginTask;
import com.obneza.pro.storage.AppPreferences;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.util.RESTClient;

import javax.net.ssl.HttpsURLConnection;

import org.droidparts.activity.sherlock.FragmentActivity;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.concurrent.task.SimpleAsyncTask;

/**
 * Base class with common functionality for all network-tasks.
 *
 * @param <Result> type of the result of task executions.
 */
public abstract class BaseRequestTask<Result> extends SimpleAsyncTask<Result> {

    @InjectDependency
    protected RESTClient restClient;

    @InjectDependency
    protected AppPreferences prefsManager;

    @InjectDependency
    protected DealDao dealManager;

    /**
     * Activity whose action bar loading indicator is toggled; null when the context is not a
     * FragmentActivity, and then that indicator is skipped.
     */
    private FragmentActivity host;

    /**
     * Null unless showProgress was requested and the context is an Activity.
     */
    private ProgressDialog progressDialog;

    /**
     * Limits the automatic re-login in checkResponse to one attempt per task instance; a second
     * "error:login" fails with 403.
     */
    private boolean loginRetried = false;

    // the response message the last checkResponse answered with
    private String lastMessage;

    public BaseRequestTask(
            Context ctx,
            boolean showProgress,
            org.droidparts.concurrent.task.AsyncTaskResultListener<Result> callback) {
        super(ctx, callback);
        setUp(ctx, showProgress);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs before onExecute, so the indicator is visible for the whole request.
        showProgress();
    }

    @Override
    protected void onPostExecuteFailure(Exception e) {
        hideProgress();
    }

    @Override
    protected void onPostExecuteSuccess(Result result) {
        hideProgress();
    }

    /**
     * Checks server response. Responses starting with "error" are thrown as exceptions;
     * on "error:login" the account is logged in again once and the task is re-run.
     *
     * @return response message
     */
    protected String checkResponse(org.droidparts.net.http.HTTPResponse response) {
        try {
            String message = response.body.trim();
            // A code of -1 with an empty body is reported as a 403 "login required" instead of
            // being returned as an empty message.
            if (response.code == -1 && org.droidparts.util.Strings.isEmpty(message)) {
                throw new org.droidparts.net.http.HTTPException(HttpsURLConnection.HTTP_FORBIDDEN, "login required");
            }

            // Case-insensitive, so "ERROR:LOGIN" matches too; it must be tested before the generic
            // "error" prefix, which would otherwise catch it as a 400.
            if (message.toLowerCase().startsWith("error:login")) {
                if (loginRetried) {
                    throw new org.droidparts.net.http.HTTPException(HttpsURLConnection.HTTP_FORBIDDEN, "login required");
                }
                loginRetried = true;
                try {
                    // The login runs synchronously on the current thread with the stored account,
                    // then the whole task runs again. The nested checkResponse stores its accepted
                    // body in lastMessage, and that body is returned as this call's result; the
                    // re-run's own return value is dropped.
                    new LoginTask(getContext(), prefsManager.getAccount(), null).login();
                    onExecute();
                    return lastMessage;
                } catch (Exception e) {
                    // Any failure of the re-login or the re-run is wrapped in an HTTPException.
                    throw new org.droidparts.net.http.HTTPException(e);
                }
            }

            if (message.toLowerCase().startsWith("error")) {
                // Drops the first six characters, the length of "error:", so "error:bad input"
                // becomes "bad input"; Math.min keeps a bare "error" from throwing and leaves "".
                message = message.substring(Math.min(6, message.length()));
                throw new org.droidparts.net.http.HTTPException(HttpsURLConnection.HTTP_BAD_REQUEST, message);
            }
            // Recorded so that a re-run started from the "error:login" branch can hand its
            // accepted body back to the outer call.
            lastMessage = message;
            return message;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // helper methods

    private void setUp(Context ctx, boolean showProgress) {
        host = (ctx instanceof FragmentActivity ? (FragmentActivity) ctx : null);
        // A ProgressDialog needs an Activity context, so other contexts get none even when
        // progress was requested.
        if (showProgress && ctx instanceof Activity) {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(ctx.getString(R.string.loading));
            // The user cannot dismiss the dialog; only hideProgress closes it.
            progressDialog.setCancelable(false);
        } else {
            progressDialog = null;
        }
    }

    public void showProgress() {
        if (host != null) {
            host.setActionBarLoadingIndicatorVisible(true);
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (host != null) {
            host.setActionBarLoadingIndicatorVisible(false);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
