/*
 * Copies a product's bundled dictionary off the main thread, from the promo asset folder to the
 * app's external files directory.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

// copy from assets to external storage
final class DictionaryCopyTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    final CatalogItem product;

    DictionaryCopyTask(Context context, CatalogItem product) {
        this.context = context;
        this.product = product;
    }

    @Override
    protected final Void doInBackground(Void[] params) {
        // For prc_id "abc" and version "3", this reads "promo/abc.sdc" and writes "abc_3.sdc".
        AppUtils.copyFile(context, DictionaryType.DICT.getFolderName() + File.separator + DictionaryType.DICT.getIdFileName(product), new File(context.getExternalFilesDir(null), DictionaryType.DICT.getFileName(product)));
        return null;
    }
}
