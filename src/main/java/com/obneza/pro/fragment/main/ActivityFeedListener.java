/*
 * Callbacks the activity feed uses to request a refresh, a deal or a profile.
 */
package com.obneza.pro.fragment.main;

public interface ActivityFeedListener {

    void refreshActivityFeed();

    void openDeal(int dealId);

    void openProfile(int userId, String userName);
}
