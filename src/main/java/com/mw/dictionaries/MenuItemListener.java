/*
 * Receives the choice from the popup built by MenuClickListener and matches it against the string
 * resource ids used as menu keys. Each action rereads the item's download state, since it may have
 * changed while the menu was open. When the state no longer fits the chosen action, it refreshes
 * the fragment's list instead of acting.
 */
package com.mw.dictionaries;

import com.torvibex.dictionary.LaunchApplication;

final class MenuItemListener implements PopupMenuListener {
    final MenuClickListener host;

    MenuItemListener(MenuClickListener host) {
        this.host = host;
    }

    @Override
    public final void onDismissed() {
        // Clearing the field tells the fragment that no popup is showing.
        host.adapter.fragment.popupMenu = null;
    }

    @Override
    public final void onItemSelected(int itemId) {
        // Buying goes straight to the purchase flow, with no state check.
        if (itemId == R.string.in_app_buy)
            PurchaseLauncher.launchPurchase(host.adapter.fragment.getActivity(), host.item);
        else if (itemId == R.string.download) {
            DictionaryState state = DictionaryDownloader.getInstance().getState(host.item, DictionaryType.DICT);
            // A download starts only if the dictionary is still missing and the network, space and
            // storage checks pass.
            if (state == DictionaryState.MISSED) {
                if (AppUtils.isNetworkAvailable(host.adapter.fragment.getActivity())
                        && AppUtils.hasEnoughSpace(host.adapter.fragment.getActivity(), DictionaryDownloader.getRemainingBytes(host.item, DictionaryType.DICT))
                        && AppUtils.isExternalStorageReady(host.adapter.fragment.getActivity()))
                    DictionaryDownloader.getInstance().startDownload(host.item, DictionaryType.DICT);
            } else {
                host.adapter.fragment.refreshList();
            }
        } else if (itemId == R.string.launch_app) {
            DictionaryState state = DictionaryDownloader.getInstance().getState(host.item, DictionaryType.DICT);
            // Launch from the menu opens the dictionary through ProductLauncher directly, passing
            // the state that was found.
            if (state == DictionaryState.ASSETS || state == DictionaryState.DOWNLOADED)
                ProductLauncher.openDictionary(host.adapter.fragment.getActivity(), host.item, state);
            else
                host.adapter.fragment.refreshList();
        } else if (itemId == R.string.stop_downloading) {
            // Recomputes full versus demo with the same purchase-or-promo rule, so the pause
            // targets the download the row displays.
            DictionaryType dictionaryType = (PurchaseType.isPurchased(LaunchApplication.getInstance(), host.item) || host.item.isPromo()) ? DictionaryType.DICT : DictionaryType.DEMO_DICT;
            if (DictionaryDownloader.getInstance().getState(host.item, dictionaryType) == DictionaryState.DOWNLOADING)
                DictionaryDownloader.getInstance().pauseDownload(host.item, dictionaryType);
            else
                host.adapter.fragment.refreshList();
        } else if (itemId == R.string.launch_app_demo) {
            DictionaryState state = DictionaryDownloader.getInstance().getState(host.item, DictionaryType.DEMO_DICT);
            // A ready demo opens at once, while a missing one asks for confirmation before
            // MenuDemoDownloadRunnable downloads it.
            if (state == DictionaryState.ASSETS || state == DictionaryState.DOWNLOADED)
                ProductLauncher.openDictionary(host.adapter.fragment.getActivity(), host.item, state);
            else if (state == DictionaryState.MISSED) {
                DialogUtils.showConfirmDialog(host.adapter.fragment.getActivity(), host.adapter.fragment.getString(R.string.need_download_base_before_continue), new MenuDemoDownloadRunnable(this));
            } else {
                host.adapter.fragment.refreshList();
            }
        } else if (itemId == R.string.show_product_info) {
            // Opens the product screen, which is offered only on phones.
            ProductLauncher.openProductActivity(host.adapter.fragment.getActivity(), host.item);
        }
    }
}
