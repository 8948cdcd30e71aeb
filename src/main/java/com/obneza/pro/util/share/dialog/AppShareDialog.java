/*
 * Share dialog preset for recommending the app itself. It fills the injected views with fixed
 * resources and hands the edited message to ShareUtils.shareApp.
 */
package com.obneza.pro.util.share.dialog;

import android.app.Activity;

import com.obneza.pro.R;
import com.obneza.pro.util.share.ShareUtils;

public class AppShareDialog extends ShareDialog {

    public AppShareDialog(Activity activity) {
        // The base constructor injects the views, so they are non-null by the time the setters
        // below run.
        super(activity);
        titleView.setText(R.string.fb_share_app_title);
        descriptionView.setText(R.string.fb_share_app_msg);
        iconView.setImageResource(R.drawable.ic_islick);
        messageView.setText(R.string.i_use_islick);
    }

    @Override
    protected void share(String message) {
        ShareUtils.shareApp(activity, message);
    }

}
