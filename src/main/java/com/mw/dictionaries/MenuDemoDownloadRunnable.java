/*
 * Confirmation callback that MenuItemListener uses for a missing demo. It starts the demo download
 * only when the network, free space for the remaining demo bytes and external storage checks all
 * pass, and then records the item as pending with ProductLauncher.
 */
package com.mw.dictionaries;

final class MenuDemoDownloadRunnable implements Runnable {
    final MenuItemListener owner;

    MenuDemoDownloadRunnable(MenuItemListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (AppUtils.isNetworkAvailable(owner.host.adapter.fragment.getActivity())
                && AppUtils.hasEnoughSpace(owner.host.adapter.fragment.getActivity(), DictionaryDownloader.getRemainingBytes(owner.host.item, DictionaryType.DEMO_DICT))
                && AppUtils.isExternalStorageReady(owner.host.adapter.fragment.getActivity())) {
            DictionaryDownloader.getInstance().startDownload(owner.host.item, DictionaryType.DEMO_DICT);
            ProductLauncher.setPendingProduct(owner.host.item);
        }
    }
}
