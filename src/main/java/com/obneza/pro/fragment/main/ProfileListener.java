/*
 * Callbacks for the profile menu's refresh and settings actions.
 */
package com.obneza.pro.fragment.main;

public interface ProfileListener {

    void refreshProfile();

    void openProfileSettings();
}
