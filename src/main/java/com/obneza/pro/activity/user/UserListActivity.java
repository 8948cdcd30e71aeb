/*
 * Base for screens that list users fetched from the URL a subclass returns in getUrl. onCreate
 * creates an adapter over an empty list, attaches it to the list fragment, and starts
 * UserListTask. On success the adapter's content is set to the returned users. The refresh item
 * repeats the same load, and tapping a user opens UserDetailActivity with that user's id and name.
 */
package com.obneza.pro.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.obneza.pro.R;
import com.obneza.pro.activity.BaseFragmentActivity;
import com.obneza.pro.fragment.user.OnUserClickListener;
import com.obneza.pro.fragment.user.UserListFragment;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.network.UserListTask;
import com.obneza.pro.network.callback.ErrorHandlingCallback;
import com.obneza.pro.ui.adapter.UserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for showing list of users
 * <p/>
 * Subclass should return proper url from getUrl
 */
public abstract class UserListActivity extends BaseFragmentActivity implements OnUserClickListener {

    /** Adapter to load items into the list */
    UserAdapter adapter;

    @Override
    protected Fragment createFragment() {
        return createUserListFragment();
    }

    protected UserListFragment createUserListFragment() {
        return new UserListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is kept in a field so every later load, including refreshes, fills this same
        // instance.
        adapter = createAdapter(new ArrayList<FollowableUser>());
        ((UserListFragment) getCurrentFragment()).setAdapter(adapter);
        loadUsers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Refresh reruns the full load against the same URL.
            case R.id.menu_refresh:
                loadUsers();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openProfile(int userId, String userName) {
        // Only the id and name travel in the intent; the detail screen fetches the rest itself.
        startActivity(UserDetailActivity.newIntent(this, userId, userName));
    }

    private void loadUsers() {
        setLoading(true);
        ErrorHandlingCallback<ArrayList<FollowableUser>> callback = new ErrorHandlingCallback<ArrayList<FollowableUser>>(this) {
            @Override
            protected String successMessage(ArrayList<FollowableUser> result) {
                // Each successful load gives its whole result to the adapter.
                adapter.setContent(result);
                return null;
            }
        };
        UserListTask task = new UserListTask(this, callback, getUrl());
        task.execute();
    }

    /**
     * Create the user adapter to load items
     */
    protected UserAdapter createAdapter(List<FollowableUser> items) {
        // Default rows; subclasses override this to show users differently, as LeaderboardActivity
        // does.
        return new UserAdapter(this, items);
    }

    /**
     * Returns the address the list is fetched from; it is read on every load.
     */
    protected abstract String getUrl();
}
