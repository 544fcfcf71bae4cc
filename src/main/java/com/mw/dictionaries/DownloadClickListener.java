/*
 * Handles a row's download button for the full dictionary. A download starts only when the state
 * read at click time is still MISSED and the network, free space and storage checks pass; any
 * other state refreshes the list instead.
 */
package com.mw.dictionaries;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;
    final CatalogItem item;

    DownloadClickListener(CatalogAdapter adapter, CatalogItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        DictionaryState state = DictionaryDownloader.getInstance().getState(item, DictionaryType.DICT);
        if (state == DictionaryState.MISSED) {
            // The && chain short-circuits: once network is unavailable, space and storage are not
            // checked and nothing starts.
            if (AppUtils.isNetworkAvailable(adapter.fragment.getActivity())
                    && AppUtils.hasEnoughSpace(adapter.fragment.getActivity(), DictionaryDownloader.getRemainingBytes(item, DictionaryType.DICT))
                    && AppUtils.isExternalStorageReady(adapter.fragment.getActivity()))
                DictionaryDownloader.getInstance().startDownload(item, DictionaryType.DICT);
        } else
            adapter.fragment.refreshList();
    }
}
