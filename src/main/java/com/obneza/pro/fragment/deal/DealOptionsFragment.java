/*
 * Adds refresh and settings handling to the deal list fragment's options menu. Both go to the
 * parent activity's listener, and every other item goes to the superclass handler.
 */
package com.obneza.pro.fragment.deal;

import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.R;

import org.droidparts.annotation.inject.InjectParentActivity;

public class DealOptionsFragment extends DealListFragment {

    /**
     * The parent activity must implement DealOptionsListener.
     */
    @InjectParentActivity
    private DealOptionsListener listener;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                listener.onRefresh();
                break;
            case R.id.menu_settings:
                listener.onSettings();
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

}
