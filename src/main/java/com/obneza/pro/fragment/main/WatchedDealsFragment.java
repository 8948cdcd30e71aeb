/*
 * Lists watched deals with an empty-list hint and forwards the refresh and settings menu items to
 * the parent activity's WatchedListener. Other items go to DealListFragment.
 */
package com.obneza.pro.fragment.main;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.R;
import com.obneza.pro.fragment.deal.DealListFragment;

import org.droidparts.annotation.inject.InjectParentActivity;

public class WatchedDealsFragment extends DealListFragment {

    @InjectParentActivity
    private WatchedListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.empty_watch_hint));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_watch, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh and settings return true once forwarded; every other id takes the superclass
        // result.
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                listener.refresh();
                result = true;
                break;
            case R.id.menu_settings:
                listener.openSettings();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
