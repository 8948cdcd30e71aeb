/*
 * Callback that opens a user's profile given that user's id and name.
 */
package com.obneza.pro.fragment.user;

public interface OnUserClickListener {
    void openProfile(int id, String name);
}
