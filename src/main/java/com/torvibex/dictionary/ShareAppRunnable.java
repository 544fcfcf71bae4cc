/*
 * Task that opens the app's own link, fetched from LaunchApplication at run time, through the
 * shared link helper.
 */
package com.torvibex.dictionary;

import com.evrivo.core.DictionaryUtils;

final class ShareAppRunnable implements Runnable {

    final DictionaryActivity activity;

    ShareAppRunnable(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void run() {
        DictionaryUtils.openLink(activity, LaunchApplication.getAppLink());
    }
}
