/*
 * Callback that receives the category chosen in the categories list.
 */
package com.obneza.pro.fragment.main;

import com.obneza.pro.model.NamedItem;

public interface CategoryListener {

    void onCategorySelected(NamedItem category);
}
