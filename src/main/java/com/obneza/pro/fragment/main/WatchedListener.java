/*
 * Callbacks for the watched deals menu's refresh and settings actions.
 */
package com.obneza.pro.fragment.main;

public interface WatchedListener {

    void refresh();

    void openSettings();
}
