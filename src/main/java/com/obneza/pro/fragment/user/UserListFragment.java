/*
 * Lists users through a BaseUserAdapter with a refresh menu item, and forwards a tapped row's id
 * and name to the parent activity as OnUserClickListener.
 */
package com.obneza.pro.fragment.user;

import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.obneza.pro.R;
import com.obneza.pro.fragment.BaseListFragment;
import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.ui.adapter.BaseUserAdapter;

import org.droidparts.annotation.inject.InjectParentActivity;

public class UserListFragment extends BaseListFragment {

    @InjectParentActivity
    private OnUserClickListener listener;

    private BaseUserAdapter adapter;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_refresh, menu);
    }

    /**
     * Clicks read this stored reference, so the adapter must be set through this method, not
     * through setListAdapter alone.
     */
    public void setAdapter(BaseUserAdapter adapter) {
        this.adapter = adapter;
        setListAdapter(adapter);
    }

    @Override
    public final void onListItemClick(ListView l, View v, int pos, long id) {
        FollowableUser u = adapter.getItem(pos);
        onUserClicked(u.id, u.name);
    }

    protected void onUserClicked(int id, String name) {
        listener.openProfile(id, name);
    }

}
