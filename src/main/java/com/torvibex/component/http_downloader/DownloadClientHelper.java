package com.torvibex.component.http_downloader;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * Supplies the app's icons, layout, view ids and texts for the download notification.
 */
public interface DownloadClientHelper {
    /** Views of the notification layout. */
    enum ID {
        LARGE_ICON,
        TITLE,
        WHEN,
        PROGRESS,
        TEXT,
        SUB_TEXT,
        INFO,
        SMALL_ICON
    }

    enum LAYOUT {
        NOTIFICATION
    }

    enum STRINGS {
        TITLE,
        TEXT,
        SUB_TEXT,
        SIZE,
        REMAINING,
        SPEED
    }

    PendingIntent getHandleIntent(DownloadInfo info, DownloadListener.Type category);

    int getId(ID id);

    Bitmap getLargeIcon(DownloadInfo info);

    int getLayout(DownloadInfo info, LAYOUT layout);

    int getSmallIcon(DownloadInfo info);

    String getString(DownloadInfo info, STRINGS string);
}
