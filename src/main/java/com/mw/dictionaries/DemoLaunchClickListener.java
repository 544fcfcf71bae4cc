/*
 * Handles a row's demo launch button, rereading the item's demo state at click time because it may
 * have changed since the row was bound.
 */
package com.mw.dictionaries;

import android.view.View;

final class DemoLaunchClickListener implements View.OnClickListener {
    final CatalogAdapter adapter;
    final CatalogItem item;

    DemoLaunchClickListener(CatalogAdapter adapter, CatalogItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        DictionaryState state = DictionaryDownloader.getInstance().getState(item, DictionaryType.DEMO_DICT);
        if (state == DictionaryState.ASSETS || state == DictionaryState.DOWNLOADED) {
            // Ready demo files are handed to the fragment's listener together with the state that
            // was found.
            adapter.fragment.listener.onLaunchRequested(item, state);
        } else if (state == DictionaryState.MISSED) {
            // A missing demo is fetched only after the user confirms, through
            // DemoDownloadConfirmRunnable.
            DialogUtils.showConfirmDialog(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.need_download_base_before_continue), new DemoDownloadConfirmRunnable(this));
        } else {
            // Any other state, such as a running download, refreshes the list so the row matches
            // reality.
            adapter.fragment.refreshList();
        }
    }
}
