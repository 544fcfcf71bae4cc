/*
 * Handles a row's pause button. It picks the full or demo dictionary by the purchase-or-promo rule
 * and pauses only if that download is still running; otherwise it refreshes the list so the row
 * reflects the current state.
 */
package com.mw.dictionaries;

import android.view.View;

import com.torvibex.dictionary.LaunchApplication;

final class StopDownloadClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;
    final CatalogItem item;

    StopDownloadClickListener(CatalogAdapter adapter, CatalogItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        DictionaryType dictionaryType = (PurchaseType.isPurchased(LaunchApplication.getInstance(), item) || item.isPromo()) ? DictionaryType.DICT : DictionaryType.DEMO_DICT;
        if (DictionaryDownloader.getInstance().getState(item, dictionaryType) == DictionaryState.DOWNLOADING)
            DictionaryDownloader.getInstance().pauseDownload(item, dictionaryType);
        else
            adapter.fragment.refreshList();
    }
}
