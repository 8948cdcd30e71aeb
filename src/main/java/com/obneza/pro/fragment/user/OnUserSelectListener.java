/*
 * Adds a callback for selecting a followable user to opening profiles.
 */
package com.obneza.pro.fragment.user;

import com.obneza.pro.model.FollowableUser;

public interface OnUserSelectListener extends OnUserClickListener {
    void onUserSelected(FollowableUser user);
}
