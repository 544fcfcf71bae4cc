package com.mw.dictionaries;

import com.torvibex.component.http_downloader.DownloadListener;

/**
 * Listens to the downloads and to the download states of the products.
 */
public interface ProductListener extends DownloadListener {

    void onStatesChanged();
}
