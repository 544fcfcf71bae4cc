/*
 * Supplies the download library with what it needs to draw download notifications: view IDs,
 * layouts, icons, texts and the intent run on tap. Most choices depend on the download status.
 * DOWNLOADING and CONNECTING count as active, SUCCESSFULL as done, and any other status as a
 * failure. Texts come from the owning DictionaryDownloader's context and from the product stored
 * under "product" in the request's meta map.
 */
package com.mw.dictionaries;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.torvibex.component.http_downloader.DownloadClientHelper;
import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;

final class DownloadNotificationHelper implements DownloadClientHelper {

    final DictionaryDownloader downloader;
    private Bitmap largeIcon;

    DownloadNotificationHelper(DictionaryDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final PendingIntent getHandleIntent(DownloadInfo info, DownloadListener.Type category) {
        // Every notification opens CatalogActivity in a new task. Because they all use request
        // code 0 and FLAG_UPDATE_CURRENT, they share one PendingIntent that is updated in place.
        return PendingIntent.getActivity(downloader.context, 0, new Intent(downloader.context, CatalogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public final int getId(DownloadClientHelper.ID id) {
        // Translates the library's slot names into this app's view IDs inside the notification
        // layouts.
        switch (id) {
            case LARGE_ICON:
                return R.id.large_icon;
            case TITLE:
                return R.id.title;
            case WHEN:
                return R.id.when;
            case PROGRESS:
                return R.id.progress;
            case TEXT:
                return R.id.text;
            case SUB_TEXT:
                return R.id.sub_text;
            case INFO:
                return R.id.info;
            case SMALL_ICON:
                return R.id.small_icon;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final Bitmap getLargeIcon(DownloadInfo info) {
        // The icon is decoded and scaled once, then cached for later notifications.
        if (largeIcon != null) return largeIcon;
        final float density = downloader.context.getResources().getDisplayMetrics().density;
        // The size is 48 density-independent pixels; at density 2.0 the bitmap is 96 by 96 pixels.
        largeIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(downloader.context.getResources(), R.drawable.icon), (int) (48 * density), (int) (48 * density), true);
        return largeIcon;
    }

    @Override
    public final int getLayout(DownloadInfo info, LAYOUT layout) {
        // Only the NOTIFICATION layout is supported; any other value throws.
        switch (layout) {
            case NOTIFICATION:
                switch (info.status) {
                    case DOWNLOADING:
                    case CONNECTING:
                        return R.layout.http_downloader_notification_active;
                    case SUCCESSFULL:
                        return R.layout.http_downloader_notification_message_with_subtext;
                    default:
                        return R.layout.http_downloader_notification_message;
                }
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final int getSmallIcon(DownloadInfo info) {
        // The status bar icon follows the same three-way status split as the layout and the title.
        switch (info.status) {
            case DOWNLOADING:
            case CONNECTING:
                return android.R.drawable.stat_sys_download;
            case SUCCESSFULL:
                return R.drawable.ic_status_bar_succes;
            default:
                return android.R.drawable.stat_sys_warning;
        }
    }

    @Override
    public final String getString(DownloadInfo info, STRINGS string) {
        switch (string) {
            case TITLE:
                switch (info.status) {
                    case DOWNLOADING:
                    case CONNECTING:
                        return downloader.context.getString(R.string.downloading);
                    case SUCCESSFULL:
                        return downloader.context.getString(R.string.download_success);
                    default:
                        return downloader.context.getString(R.string.download_error);
                }
            case TEXT:
                // The product must have been put into the request meta under "product". Its HTML
                // description is reduced to plain text.
                final CatalogItem product = (CatalogItem) info.request.meta.get("product");
                return Html.fromHtml(product.getDescription()).toString();
            case SUB_TEXT:
                switch (info.status) {
                    case SUCCESSFULL:
                        return downloader.context.getString(R.string.app_ready_for_use);
                    default:
                        // Only a successful download shows a sub-text.
                        return null;
                }
            case SIZE:
                return downloader.context.getString(R.string.download_size_of, AppUtils.formatSize(info.currentBytes), AppUtils.formatSize(info.request.fileSize));
            case REMAINING:
                // Remaining bytes times 1000, divided by the speed in bytes per second, gives
                // milliseconds. For example, 5,000,000 bytes left at 500,000 B/s gives 10,000 ms.
                return downloader.context.getString(R.string.download_remaining, AppUtils.formatDuration((info.request.fileSize - info.currentBytes) * 1000L / info.speed));
            case SPEED:
                return AppUtils.formatSize(info.speed) + "/s";
            default:
                throw new IllegalArgumentException();
        }
    }

}
