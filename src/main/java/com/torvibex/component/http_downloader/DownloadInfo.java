package com.torvibex.component.http_downloader;

/**
 * What a download looked like at one moment. Downloader hands a new one to the listeners on
 * every change.
 */
public final class DownloadInfo {
    public enum Status {
        CONNECTING,
        DOWNLOADING,
        PAUSED,
        CANCELED,
        SUCCESSFULL,
        NETWORK_UNAVAILABLE,
        HTTP_DATA_ERROR,
        HTTP_CODE_500_INTERNAL_ERROR,
        HTTP_CODE_503_UNAVAILABLE,
        HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT,
        HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER,
        HTTP_CODE_all_UNHANDLED_OTHER,
        HTTP_CANNOT_RESUME,
        TOO_MANY_REDIRECTS,
        FILE_ERROR,
        STORAGE_NOT_FOUND,
        STORAGE_INSUFFICIENT_SPACE,
        UNKNOWN_ERROR
    }

    public final Request request;
    public final Status status;
    /** Bytes in the file so far. */
    public final long currentBytes;
    /** Bytes per second, 0 while not known. */
    public final long speed;
    private boolean consumed;

    DownloadInfo(Request request, Status status, long currentBytes, long speed) {
        this.request = request;
        this.status = status;
        this.currentBytes = currentBytes;
        this.speed = speed;
    }

    /**
     * True for a running download whose size is known, so a percentage can be shown.
     */
    public static boolean canShowProgress(DownloadInfo info) {
        return info != null && info.status == Status.DOWNLOADING && info.request.fileSize > 0;
    }

    /**
     * True only for the first caller, so one event is handled (e.g. shown as a dialog) once.
     */
    public final synchronized boolean consume() {
        if (consumed) {
            return false;
        }
        consumed = true;
        return true;
    }
}
