/*
 * Sorts catalog items into two groups, purchased first, by asking PurchaseType about each item
 * with the application instance.
 */
package com.mw.dictionaries;

import com.torvibex.dictionary.LaunchApplication;

import java.util.Comparator;

/**
 * Puts purchased products before the others; keeps the order otherwise.
 */
final class ProductComparator implements Comparator<CatalogItem> {

    @Override
    public final int compare(CatalogItem a, CatalogItem b) {
        boolean purchasedA = PurchaseType.isPurchased(LaunchApplication.getInstance(), a);
        boolean purchasedB = PurchaseType.isPurchased(LaunchApplication.getInstance(), b);
        // Equal purchase status gives 0, so a stable sort such as Collections.sort keeps the
        // catalog order within each group.
        return purchasedA == purchasedB ? 0 : purchasedA ? -1 : 1;
    }
}
