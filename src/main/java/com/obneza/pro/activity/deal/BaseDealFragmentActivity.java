package com.obneza.pro.activity.deal;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obneza.pro.activity.BaseFragmentActivity;
import com.obneza.pro.activity.SettingsActivity;
import com.obneza.pro.adapter.deal.DealListAdapter;
import com.obneza.pro.dao.DealDao;
import com.obneza.pro.fragment.deal.DealListFragment;
import com.obneza.pro.fragment.deal.DealOptionsFragment;
import com.obneza.pro.fragment.deal.DealOptionsListener;
import com.obneza.pro.storage.AppPreferences;

import org.droidparts.annotation.inject.InjectDependency;

/**
 * Base activity for deal lists: hosts a DealOptionsFragment, opens the deal details and the settings.
 */
public abstract class BaseDealFragmentActivity extends BaseFragmentActivity implements DealOptionsListener {

    protected static final int SETTINGS = 1;

    @InjectDependency
    protected DealDao dealManager;

    @InjectDependency
    protected AppPreferences prefsManager;

    @Override
    protected Fragment createFragment() {
        return new DealOptionsFragment();
    }

    /**
     * Shows the list set on the fragment (the initial deals), then reloads the data.
     */
    protected void initDealList() {
        DealListFragment fragment = (DealListFragment) getCurrentFragment();
        fragment.setAdapter((DealListAdapter) fragment.getListAdapter());
        reloadData();
    }

    protected abstract void reloadData();

    @Override
    public void onRefresh() {
        reloadData();
    }

    @Override
    public void onSettings() {
        startActivityForResult(new Intent(this, SettingsActivity.class), SETTINGS);
    }

    @Override
    public void onDealSelected(long dealId) {
        // the list fragment has set its cursor as the current one
        startActivityForResult(DealDetailActivity.createIntent(this, dealId), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getCurrentFragment() instanceof DealListFragment) {
            ((DealListFragment) getCurrentFragment()).scrollToDeal(data);
        }
    }

}
