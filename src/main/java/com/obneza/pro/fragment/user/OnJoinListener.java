/*
 * Callback the parent activity implements to receive a new profile and password.
 */
package com.obneza.pro.fragment.user;

import com.obneza.pro.model.UserProfile;

public interface OnJoinListener {
    void onJoin(UserProfile user, String password);
}
