/*
 * Handles the row's buy button: clears any pending product with ProductLauncher, then starts the
 * purchase flow for the item.
 */
package com.mw.dictionaries;

import android.view.View;

final class ProductInfoClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;
    final CatalogItem item;

    ProductInfoClickListener(CatalogAdapter adapter, CatalogItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ProductLauncher.clearPending();
        PurchaseLauncher.launchPurchase(adapter.fragment.getActivity(), item);
    }
}
