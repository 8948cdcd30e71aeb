/*
 * Callback that receives a validated deal submission from the submit form.
 */
package com.obneza.pro.fragment.submit;

import com.obneza.pro.model.misc.DealCategory;

public interface SubmitListener {

    void onSubmit(DealCategory submission);
}
