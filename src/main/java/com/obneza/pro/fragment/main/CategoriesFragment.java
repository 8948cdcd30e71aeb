/*
 * Shows the category list from a CategoryAdapter and passes the tapped category to the parent
 * activity's CategoryListener. The activity and listener fields are both injected from the same
 * parent activity.
 */
package com.obneza.pro.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.obneza.pro.R;
import com.obneza.pro.adapter.list.CategoryAdapter;
import com.obneza.pro.fragment.BaseListFragment;
import com.obneza.pro.model.NamedItem;

import org.droidparts.annotation.inject.InjectParentActivity;

public class CategoriesFragment extends BaseListFragment {

    @InjectParentActivity
    private org.droidparts.activity.sherlock.FragmentActivity activity;

    @InjectParentActivity
    private CategoryListener listener;

    private CategoryAdapter categoryAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here because it is built from the injected parent activity.
        categoryAdapter = new CategoryAdapter(activity);
        setListAdapter(categoryAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options_category, menu);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item at the tapped position goes to the listener unchanged.
        NamedItem category = categoryAdapter.getItem(position);
        listener.onCategorySelected(category);
    }
}
