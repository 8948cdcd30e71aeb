/*
 * Reuses the user list screen for deal sections. A tapped entry's id and name go to
 * DealSectionListener.openSection as a section id and name, and the category options menu is
 * inflated.
 */
package com.obneza.pro.fragment.main;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.obneza.pro.R;
import com.obneza.pro.fragment.user.UserListFragment;

import org.droidparts.annotation.inject.InjectParentActivity;

public class DealFeedsFragment extends UserListFragment {

    @InjectParentActivity
    private DealSectionListener listener;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_category, menu);
    }

    @Override
    protected void onUserClicked(int id, String name) {
        listener.openSection(id, name);
    }
}
