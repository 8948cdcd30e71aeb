package com.obneza.pro.widget.share;

import android.app.Activity;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.obneza.pro.R;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.network.url.ShortenUrlTask;
import com.obneza.pro.util.ActionCallback;
import com.obneza.pro.util.DealTextFormatter;
import com.obneza.pro.util.share.ShareUtils;
import com.obneza.pro.util.share.dialog.DealShareDialog;
import com.obneza.pro.util.share.facebook.FacebookLoginHandler;
import com.obneza.pro.util.share.facebook.FacebookSessionCallback;

import org.droidparts.concurrent.task.AsyncTaskResultListener;

/**
 * Items of the deal's share sub-menu. The first time it is shown the buy link is shortened;
 * once the short link arrives the callback runs to rebuild the sub-menu. Facebook signs in first, then shows the
 * deal share dialog.
 */
public class DealShareMenuHelper implements MenuItem.OnMenuItemClickListener, AsyncTaskResultListener<String>, FacebookSessionCallback {

    private final Activity activity;
    private Deal deal;
    private Deal shortening;
    private String shortUrl;
    private ActionCallback callback;

    public DealShareMenuHelper(Activity activity) {
        this.activity = activity;
    }

    public void setDeal(Deal deal) {
        // Compared by identity, so a different Deal object drops the short link even for the same
        // deal.
        if (deal != this.deal) {
            shortUrl = null;
        }
        this.deal = deal;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void onPrepareSubMenu(SubMenu menu) {
        menu.clear();
        menu.add(0, 1, 0, R.string.share_email).setOnMenuItemClickListener(this);
        menu.add(0, 2, 0, R.string.share_sms).setOnMenuItemClickListener(this);
        menu.add(0, 3, 0, R.string.share_twitter).setOnMenuItemClickListener(this);
        menu.add(0, 4, 0, R.string.share_facebook).setOnMenuItemClickListener(this);
        // shortening marks the deal whose link was already sent off. Rebuilding the menu for that
        // deal starts no second task, and deals without a buy URL are never shortened, so shares
        // get a null short link.
        if (deal != null && shortening != deal && !TextUtils.isEmpty(deal.buyUrl)) {
            shortening = deal;
            new ShortenUrlTask(activity, this, deal.buyUrl).execute();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            // The title holds HTML and is reduced to plain text for the subject line.
            ShareUtils.email(activity, Html.fromHtml(deal.title).toString(),
                    Html.fromHtml(DealTextFormatter.buildEmailHtml(deal, shortUrl)));
            break;
        case 2:
            ShareUtils.textMessage(activity, DealTextFormatter.buildPlainShareText(deal, shortUrl));
            break;
        case 3:
            // The tweet text is percent-encoded because it travels in the query string.
            ShareUtils.start(activity, org.droidparts.util.intent.IntentFactory.getOpenUrlIntent("https://twitter.com/intent/tweet?text="
                    + Uri.encode(DealTextFormatter.buildTweetText(deal, shortUrl))));
            break;
        // Item 4 is Facebook. Any other id also lands here.
        default:
            com.facebook.android.Facebook session = new com.facebook.android.Facebook();
            session.authorize(new FacebookLoginHandler(activity, session, this));
        }
        return true;
    }

    // signed in with Facebook
    @Override
    public void onSession(com.facebook.android.Facebook session) {
        new DealShareDialog(activity, deal).show();
    }

    // the short link
    @Override
    public void onAsyncTaskSuccess(String url) {
        // Late answers for a deal that is no longer shown are dropped. So is any answer that does
        // not start with "http", which leaves shortUrl null.
        if (shortening == deal && url.trim().startsWith("http")) {
            shortUrl = url.trim();
            if (callback != null) {
                // The callback rebuilds the sub-menu. That starts no new task, because shortening
                // already equals deal.
                callback.run();
            }
        }
    }

    @Override
    public void onAsyncTaskFailure(Exception e) {
        // Only logged. shortening stays set, so this deal is not shortened again and its shares go
        // out with a null short link.
        org.droidparts.util.L.d(e);
    }

}
