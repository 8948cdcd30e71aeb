/*
 * Callback the parent activity implements to receive a validated, edited profile.
 */
package com.obneza.pro.fragment.user;

import com.obneza.pro.model.UserProfile;

public interface OnProfileSaveListener {
    void onProfileSave(UserProfile user);
}
