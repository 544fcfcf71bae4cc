package com.mw.dictionaries;

import java.util.ArrayList;

/**
 * Callback for resolved purchases and refunds.
 */
public interface PurchaseResultCallback {
    /**
     * @param purchases resolved purchases
     * @param refunds refunded purchases
     */
    void onPurchasesResolved(ArrayList<CatalogItem> purchases, ArrayList<CatalogItem> refunds);
}
