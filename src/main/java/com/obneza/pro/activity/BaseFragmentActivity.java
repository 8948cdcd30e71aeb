/*
 * Hosts one fragment in the R.id.view_fragment container; subclasses supply it through
 * createFragment and read it back through getCurrentFragment, which looks it up by container id on
 * each call.
 */
package com.obneza.pro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obneza.pro.R;

/**
 * Base activity showing one fragment, made by createFragment(), as its content.
 */
public abstract class BaseFragmentActivity extends org.droidparts.activity.sherlock.FragmentActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // After a configuration change the fragment manager restores the old fragment, so adding
        // another would stack two.
        if (getCurrentFragment() == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.view_fragment, createFragment()).commit();
            // Runs the commit at once so getCurrentFragment finds the fragment as soon as onCreate
            // returns.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.view_fragment);
    }

    protected void setLoading(boolean loading) {
        setActionBarLoadingIndicatorVisible(loading);
    }

}
