/*
 * Shows a confirm dialog offering to download a dictionary base again after it failed to open.
 * Confirming runs BaseRedownloadAction, which reads the activity, product and dictionary type kept
 * here.
 */
package com.mw.dictionaries;

import android.app.Activity;

/**
 * Runnable when define error with base
 */
final class BaseOpenErrorPrompt implements Runnable {
    final Activity activity;
    final CatalogItem product;
    final DictionaryType dictionaryType;

    BaseOpenErrorPrompt(Activity activity, CatalogItem product, DictionaryType dictionaryType) {
        this.activity = activity;
        this.product = product;
        this.dictionaryType = dictionaryType;
    }

    @Override
    public final void run() {
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.base_open_error_try_redownload), new BaseRedownloadAction(this));
    }
}
