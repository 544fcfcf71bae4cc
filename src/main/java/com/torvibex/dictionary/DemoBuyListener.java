package com.torvibex.dictionary;

import android.view.View;

import com.mw.dictionaries.CatalogItem;
import com.mw.dictionaries.PurchaseLauncher;

/**
 * Buy button of the demo banner: starts the purchase of the product shown as a demo.
 */
class DemoBuyListener implements View.OnClickListener {

    final TranslateActivity activity;
    final CatalogItem item;

    DemoBuyListener(TranslateActivity translateActivity, CatalogItem item) {
        activity = translateActivity;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        PurchaseLauncher.launchPurchase(activity, item);
    }
}
