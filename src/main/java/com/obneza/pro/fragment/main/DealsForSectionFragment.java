/*
 * Deal options fragment whose own onCreateOptionsMenu inflates only the deals-for-section menu;
 * everything else comes from DealOptionsFragment.
 */
package com.obneza.pro.fragment.main;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.obneza.pro.R;
import com.obneza.pro.fragment.deal.DealOptionsFragment;

public class DealsForSectionFragment extends DealOptionsFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_deals_for_section, menu);
    }
}
