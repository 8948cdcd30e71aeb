/*
 * Hosts a WebView created in code with JavaScript, script-opened windows and DOM storage enabled.
 * Its client shows the action bar loading indicator from page start to finish. It also reports
 * each started page to the parent's WebViewListener when one is attached. The menu saves the
 * current page's URL or goes back in history. loadUrl and getPageTitle give the parent access to
 * the view.
 */
package com.obneza.pro.fragment.submit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.R;

import org.droidparts.annotation.inject.InjectParentActivity;

public class WebViewFragment extends org.droidparts.fragment.sherlock.Fragment {

    @InjectParentActivity
    org.droidparts.activity.sherlock.FragmentActivity activity;

    @InjectParentActivity
    WebViewListener listener;

    private WebView webView;

    /**
     * Uses activity without a null check, while listener is checked before each call.
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            activity.setActionBarLoadingIndicatorVisible(true);
            if (listener != null) {
                listener.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.setActionBarLoadingIndicatorVisible(false);
        }
    };

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // Built in code rather than from a layout, filling the parent; it is returned as the
        // fragment's root view.
        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_webview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so save and back count as handled even when no listener is attached.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_save:
                if (listener != null) {
                    // The current URL is reported as a started page and then saved, so the
                    // listener receives it twice in that order.
                    String url = webView.getUrl();
                    listener.onPageStarted(url);
                    listener.onSaveUrl(url);
                }
                break;
            case R.id.menu_back:
                webView.goBack();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * webView exists only after onCreateView, so this and getPageTitle need the view to be created
     * first.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getPageTitle() {
        return webView.getTitle();
    }
}
