/*
 * Confirmation callback that DemoLaunchClickListener passes to the confirm dialog. When run, it
 * starts the demo download only after the network, free space for the remaining demo bytes and
 * external storage checks all pass, and then records the item as pending with ProductLauncher.
 */
package com.mw.dictionaries;

final class DemoDownloadConfirmRunnable implements Runnable {
    final DemoLaunchClickListener owner;

    DemoDownloadConfirmRunnable(DemoLaunchClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (AppUtils.isNetworkAvailable(owner.adapter.fragment.getActivity())
                && AppUtils.hasEnoughSpace(owner.adapter.fragment.getActivity(), DictionaryDownloader.getRemainingBytes(owner.item, DictionaryType.DEMO_DICT))
                && AppUtils.isExternalStorageReady(owner.adapter.fragment.getActivity())) {
            DictionaryDownloader.getInstance().startDownload(owner.item, DictionaryType.DEMO_DICT);
            ProductLauncher.setPendingProduct(owner.item);
        }
    }
}
