package com.torvibex.dictionary;

import android.view.View;

import com.mw.dictionaries.CatalogItem;
import com.mw.dictionaries.PurchaseLauncher;

/**
 * Buy button of the promo (trial) banner: starts the purchase of the product on trial.
 */
final class PromoBuyListener implements View.OnClickListener {

    final TranslateActivity activity;
    final CatalogItem item;

    PromoBuyListener(TranslateActivity translateActivity, CatalogItem item) {
        activity = translateActivity;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        PurchaseLauncher.launchPurchase(activity, item);
    }
}
