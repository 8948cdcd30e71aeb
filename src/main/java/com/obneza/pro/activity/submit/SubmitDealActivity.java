package com.obneza.pro.activity.submit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obneza.pro.R;
import com.obneza.pro.activity.BaseFragmentActivity;
import com.obneza.pro.fragment.submit.SubmitDealFragment;
import com.obneza.pro.fragment.submit.SubmitListener;
import com.obneza.pro.fragment.submit.WebViewFragment;
import com.obneza.pro.fragment.submit.WebViewListener;
import com.obneza.pro.model.misc.DealCategory;
import com.obneza.pro.model.misc.StatusMessage;
import com.obneza.pro.network.callback.ErrorHandlingCallback;
import com.obneza.pro.network.deal.FetchShortUrlTask;
import com.obneza.pro.network.deal.SaveDealTask;
import com.obneza.pro.util.ActivityResultHandler;

import org.droidparts.i.b.d;

/**
 * Activity for submitting a deal: the user browses to a product page, saves its URL (the server parses the
 * product into the form), edits the form and submits it.
 */
public class SubmitDealActivity extends BaseFragmentActivity implements WebViewListener, SubmitListener {

    // the page the web view starts on: the server's product pages
    private static final String START_URL = "http://backend.example/products/";

    /** URL of the page shown last, the submitted deal's URL */
    private String url;

    @Override
    protected Fragment createFragment() {
        return new WebViewFragment();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the web view exists once the activity has started
        if (savedInstanceState == null) {
            ((WebViewFragment) getCurrentFragment()).loadUrl(START_URL);
        }
    }

    @Override
    public void onPageStarted(String url) {
        this.url = url;
    }

    @Override
    public void onSaveUrl(String url) {
        new FetchShortUrlTask(this, url, new ErrorHandlingCallback<StatusMessage>(this) {
            @Override
            protected String successMessage(StatusMessage res) {
                if (!"ok".equals(res.status)) {
                    return res.message;
                }
                // the form over the web view; back returns to the page
                SubmitDealFragment fragment = new SubmitDealFragment();
                getSupportFragmentManager().beginTransaction().hide(getCurrentFragment())
                        .add(R.id.view_fragment, fragment).addToBackStack(null).commit();
                getSupportFragmentManager().executePendingTransactions();
                fragment.fillForm(res);
                return null;
            }
        }).execute();
    }

    @Override
    public void onSubmit(DealCategory submission) {
        submission.url = url;
        new SaveDealTask(this, submission, new ErrorHandlingCallback<String>(this) {
            @Override
            protected String successMessage(String res) {
                finish();
                return getString(R.string.deal_submitted);
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultHandler handler = new ActivityResultHandler(this, (d) getCurrentFragment());
        if (!handler.handleResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
