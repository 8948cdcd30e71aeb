/*
 * Share dialog for a single deal. It shows the deal's icon, title and plain-text description, and
 * passes the deal with the edited message to ShareUtils.shareDeal.
 */
package com.obneza.pro.util.share.dialog;

import android.app.Activity;
import android.text.Html;

import com.obneza.pro.R;
import com.obneza.pro.model.entity.Deal;
import com.obneza.pro.util.share.ShareUtils;
import com.obneza.pro.util.image.ImageFetcher;

import org.droidparts.annotation.inject.InjectDependency;

public class DealShareDialog extends ShareDialog {

    private final Deal deal;

    /**
     * Filled by the Injector call in the base constructor; the field must keep no initializer,
     * since an initializer would run after super() and overwrite the injected value.
     */
    @InjectDependency
    private ImageFetcher imageFetcher;

    public DealShareDialog(Activity activity, Deal deal) {
        super(activity);
        this.deal = deal;
        // Uses the fetcher's default loading path through its overridden attachImage.
        imageFetcher.attachImage(iconView, deal.iconUrl);
        titleView.setText(deal.title);
        // Html.fromHtml parses the markup, and toString drops the spans, so only plain text is
        // shown.
        descriptionView.setText(Html.fromHtml(deal.description).toString());
        messageView.setText(R.string.check_out_this_great_deal);
    }

    @Override
    protected void share(String message) {
        ShareUtils.shareDeal(activity, deal, message);
    }

}
