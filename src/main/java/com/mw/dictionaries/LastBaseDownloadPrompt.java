/*
 * Shows a confirm dialog asking the user to download the latest base before going on;
 * ProductLauncher passes it to AppUtils.ensureBaseAvailable. Confirming runs LastBaseRetryAction
 * with the activity, product and type kept here.
 */
package com.mw.dictionaries;

import android.app.Activity;

/**
 * Runnable when we could download last base
 */
final class LastBaseDownloadPrompt implements Runnable {
    final Activity activity;
    final CatalogItem product;
    final DictionaryType dictionaryType;

    LastBaseDownloadPrompt(Activity activity, CatalogItem product, DictionaryType dictionaryType) {
        this.activity = activity;
        this.product = product;
        this.dictionaryType = dictionaryType;
    }

    @Override
    public final void run() {
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.need_download_last_base_before_continue), new LastBaseRetryAction(this));
    }
}
