/*
 * On confirmation, checks network, free space for the remaining bytes and external storage
 * readiness. It then deletes the stored base, starts a new download and marks the product pending.
 * If any check fails, it does nothing.
 */
package com.mw.dictionaries;

final class LastBaseRetryAction implements Runnable {
    final LastBaseDownloadPrompt prompt;

    LastBaseRetryAction(LastBaseDownloadPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void run() {
        if (AppUtils.isNetworkAvailable(prompt.activity) &&
                AppUtils.hasEnoughSpace(prompt.activity, DictionaryDownloader.getRemainingBytes(prompt.product, prompt.dictionaryType)) &&
                AppUtils.isExternalStorageReady(prompt.activity)) {
            DictionaryDownloader.getInstance().deleteFile(prompt.product, prompt.dictionaryType);
            DictionaryDownloader.getInstance().startDownload(prompt.product, prompt.dictionaryType);
            ProductLauncher.setPendingProduct(prompt.product);
        }
    }
}
