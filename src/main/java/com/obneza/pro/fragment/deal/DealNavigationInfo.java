/*
 * Immutable holder of a deal and its neighbours' ids, unpacked by setDealInfo. An id of -1 hides
 * that navigation item.
 */
package com.obneza.pro.fragment.deal;

import com.obneza.pro.model.entity.Deal;

public class DealNavigationInfo {

    final Deal deal;
    final long previousDealId;
    final long nextDealId;

    public DealNavigationInfo(Deal deal, long previousDealId, long nextDealId) {
        this.deal = deal;
        this.previousDealId = previousDealId;
        this.nextDealId = nextDealId;
    }

}
