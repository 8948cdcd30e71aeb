/*
 * Fills a sub-menu with share targets and handles their clicks itself; item ids 1, 2 and 3 tie the
 * two methods together.
 */
package com.obneza.pro.widget.menu;

import android.app.Activity;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.obneza.pro.R;
import com.obneza.pro.util.share.ShareUtils;
import com.obneza.pro.util.share.dialog.AppShareDialog;

/**
 * Items of the "share the app" sub-menu.
 */
public class ShareMenuHelper implements MenuItem.OnMenuItemClickListener {

    private final Activity activity;

    public ShareMenuHelper(Activity activity) {
        this.activity = activity;
    }

    public void onPrepareSubMenu(SubMenu menu) {
        // Clearing first keeps repeated calls from adding the items twice.
        menu.clear();
        menu.add(0, 1, 0, R.string.share_facebook).setOnMenuItemClickListener(this);
        menu.add(0, 2, 0, R.string.share_email).setOnMenuItemClickListener(this);
        menu.add(0, 3, 0, R.string.share_sms).setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String text = activity.getString(R.string.share_app_text);
        switch (item.getItemId()) {
        case 1:
            new AppShareDialog(activity).show();
            break;
        case 2:
            ShareUtils.email(activity, activity.getString(R.string.app_name), text);
            break;
        // Any id other than 1 or 2, here 3, sends the text as a message.
        default:
            ShareUtils.textMessage(activity, text);
        }
        // Returns true for every item, marking the click handled.
        return true;
    }

}
