package com.mw.dictionaries;

/**
 * Told when the purchase state of products changes.
 */
public interface PurchaseListener {
    public void onPurchaseChanged();
}
