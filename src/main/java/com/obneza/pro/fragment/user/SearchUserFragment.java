/*
 * A user list without an options menu that can copy one user's follow state into the matching row
 * of its adapter.
 */
package com.obneza.pro.fragment.user;

import android.os.Bundle;

import com.obneza.pro.model.FollowableUser;
import com.obneza.pro.ui.adapter.FollowUserAdapter;

import org.droidparts.annotation.inject.InjectParentActivity;

public class SearchUserFragment extends UserListFragment {

    @InjectParentActivity
    private org.droidparts.activity.sherlock.FragmentActivity activity;

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Turns the options menu off, so the refresh item UserListFragment inflates is not offered
        // here.
        setHasOptionsMenu(false);
    }

    public void updateFollowing(FollowableUser user) {
        // Expects a FollowUserAdapter; rows are matched by id, only the first match is updated,
        // and nothing changes when the user is not listed.
        FollowUserAdapter ad = (FollowUserAdapter) getListAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            FollowableUser u = ad.getItem(i);
            if (u.id == user.id) {
                u.isFollowing = user.isFollowing;
                ad.notifyDataSetChanged();
                break;
            }
        }
    }

}
