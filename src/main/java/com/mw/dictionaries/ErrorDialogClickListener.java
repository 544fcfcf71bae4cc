package com.mw.dictionaries;

import android.content.DialogInterface;

import com.torvibex.component.http_downloader.DownloadInfo;

/**
 * Closes a download error dialog and clears the notification of the failed download.
 */
final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final ProductFragment fragment;
    final DownloadInfo info;

    ErrorDialogClickListener(ProductFragment fragment, DownloadInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DictionaryDownloader.getInstance().removeNotification(info.request);
        dialog.dismiss();
    }
}
