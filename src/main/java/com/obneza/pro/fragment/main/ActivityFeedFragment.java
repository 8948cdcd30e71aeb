/*
 * Shows the activity feed as a list and routes user actions to the hosting activity through
 * ActivityFeedListener. The parent activity pushes adapters in through setFeed. The refresh menu
 * item asks the parent to reload. A tapped row is read back from the current adapter and becomes a
 * profile or deal request, chosen by the row's action id.
 */
package com.obneza.pro.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.R;
import com.obneza.pro.adapter.ActivityFeedAdapter;
import com.obneza.pro.fragment.BaseListFragment;
import com.obneza.pro.model.entity.ActivityItem;
import com.obneza.pro.util.CategoryUtil;

import org.droidparts.annotation.inject.InjectParentActivity;

public class ActivityFeedFragment extends BaseListFragment {

    @InjectParentActivity
    private ActivityFeedListener listener;

    private ActivityFeedAdapter feedAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getActivity().getString(R.string.empty_activity_hint));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_refresh, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                listener.refreshActivityFeed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Installs the new adapter only when there is none yet, when the new one is null, or when
     * CategoryUtil.isSameCursor reports the two cursors as different. An adapter over the same
     * cursor keeps the current list adapter in place.
     */
    public void setFeed(ActivityFeedAdapter adapter) {
        if (feedAdapter == null || adapter == null
                || !CategoryUtil.isSameCursor(feedAdapter.getCursor(), adapter.getCursor())) {
            feedAdapter = adapter;
            setListAdapter(feedAdapter);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Reads the row from feedAdapter, so a click expects setFeed to have installed a non-null
        // adapter.
        ActivityItem item = feedAdapter.read(position);
        switch (item.actionId) {
            // Action id 3 opens the profile from the row's user fields, while 6 uses its following
            // fields instead.
            case 3:
                listener.openProfile(item.userId, item.userName);
                break;
            case 6:
                listener.openProfile(item.followingId, item.followingName);
                break;
            default:
                // All other action types open the deal
                listener.openDeal(item.dealId);
                break;
        }
    }
}
