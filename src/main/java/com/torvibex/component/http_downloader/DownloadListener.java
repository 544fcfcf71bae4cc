package com.torvibex.component.http_downloader;

/**
 * Told about a download on the main thread: STATE when its status changes, PROGRESS while bytes
 * arrive.
 */
public interface DownloadListener {
    enum Type {
        STATE,
        PROGRESS
    }

    void onDownloadChanged(DownloadInfo info, Type type);
}
