/*
 * Runs when the user confirms the redownload prompt. It deletes the stored base file, starts a
 * fresh download and marks the product as the pending one. If any of the checks fails, nothing
 * happens and no message is shown.
 */
package com.mw.dictionaries;

final class BaseRedownloadAction implements Runnable {
    final BaseOpenErrorPrompt prompt;

    BaseRedownloadAction(BaseOpenErrorPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public final void run() {
        // Redownloads only when network, free space for the remaining bytes and external storage
        // all pass.
        if (AppUtils.isNetworkAvailable(prompt.activity) &&
                AppUtils.hasEnoughSpace(prompt.activity, DictionaryDownloader.getRemainingBytes(prompt.product, prompt.dictionaryType)) &&
                AppUtils.isExternalStorageReady(prompt.activity)) {
            DictionaryDownloader.getInstance().deleteFile(prompt.product, prompt.dictionaryType);
            DictionaryDownloader.getInstance().startDownload(prompt.product, prompt.dictionaryType);
            ProductLauncher.setPendingProduct(prompt.product);
        }
    }
}
