/*
 * Handles a row's launch button for the full dictionary. It rereads the state at click time, hands
 * assets or downloaded files to the fragment's listener, and otherwise refreshes the list.
 */
package com.mw.dictionaries;

import android.view.View;

final class LaunchClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;
    final CatalogItem item;

    LaunchClickListener(CatalogAdapter adapter, CatalogItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        DictionaryState state = DictionaryDownloader.getInstance().getState(item, DictionaryType.DICT);
        if (state == DictionaryState.ASSETS || state == DictionaryState.DOWNLOADED) {
            adapter.fragment.listener.onLaunchRequested(item, state);
        } else {
            adapter.fragment.refreshList();
        }
    }
}
