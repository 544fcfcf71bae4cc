package com.torvibex.dictionary;

import com.mw.dictionaries.CatalogItem;

/**
 * Buy button of the promo (trial) banner: starts the purchase of the product on trial, as the
 * demo banner's button does.
 */
final class PromoBuyListener extends DemoBuyListener {

    PromoBuyListener(TranslateActivity translateActivity, CatalogItem item) {
        super(translateActivity, item);
    }
}
