/*
 * Click listener that does nothing; CatalogAdapter sets it on a row's button container to consume
 * taps there.
 */
package com.mw.dictionaries;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;

    EmptyClickListener(CatalogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {}
}
