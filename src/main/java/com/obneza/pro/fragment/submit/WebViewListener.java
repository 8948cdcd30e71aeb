/*
 * Callbacks for a saved page URL and for each page start in the web view.
 */
package com.obneza.pro.fragment.submit;

public interface WebViewListener {

    void onSaveUrl(String url);

    void onPageStarted(String url);
}
