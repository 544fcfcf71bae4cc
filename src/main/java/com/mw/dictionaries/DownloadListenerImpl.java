/*
 * Records each download change reported by the HTTP downloader in the DictionaryDownloader it was
 * built with, so the state lives in that shared map and not here.
 */
package com.mw.dictionaries;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;

/**
 * Keeps the downloader's latest DownloadInfo per URL, which getDownloadInfo reads.
 */
final class DownloadListenerImpl implements DownloadListener {
    final DictionaryDownloader downloader;

    DownloadListenerImpl(DictionaryDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onDownloadChanged(DownloadInfo info, DownloadListener.Type type) {
        // Keyed by request URL: a later report for the same URL replaces the earlier one, whatever
        // its change type.
        downloader.downloadInfos.put(info.request.url, info);
    }
}
