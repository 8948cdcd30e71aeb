/*
 * User click callbacks plus opening a deal section by category id and name.
 */
package com.obneza.pro.fragment.main;

import com.obneza.pro.fragment.user.OnUserClickListener;

public interface DealSectionListener extends OnUserClickListener {

    void openSection(int categoryId, String categoryName);
}
