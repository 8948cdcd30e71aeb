/*
 * Callback the hosting activity implements to receive the id of a deal picked in a deal list.
 */
package com.obneza.pro.fragment.deal;

public interface DealSelectionListener {

	void onDealSelected(long dealId);

}
