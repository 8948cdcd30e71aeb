/*
 * Adds refresh and settings callbacks, fired from DealOptionsFragment's menu, to the deal
 * selection callbacks.
 */
package com.obneza.pro.fragment.deal;

public interface DealOptionsListener extends DealSelectionListener {

    void onRefresh();

    void onSettings();

}
