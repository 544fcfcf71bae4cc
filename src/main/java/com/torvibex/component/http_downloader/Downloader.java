/*
 * Runs each Request on its own Task thread, writing into destDir/destFilename and resuming a
 * partial file with an HTTP Range header. Progress and final states become DownloadInfo objects
 * that post hands to the main-thread Handler, where dispatch updates the notification and then
 * tells the single listener and the registered ones. The tasks map holds only downloads not yet
 * stopped, keyed by url, and is guarded by this object's lock. A new task joins the previous task
 * for the same url before touching the file, so at most one thread writes a given download's file
 * at a time.
 */
package com.torvibex.component.http_downloader;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads requests over HTTP, each on its own background thread, into destDir/destFilename.
 * A paused download keeps its partial file and goes on from there (HTTP Range) when added again;
 * a cancelled one deletes it. Listeners and the notification are told on the main thread.
 */
public final class Downloader {
    /**
     * A download's notification is addressed by this tag plus url.hashCode(), so
     * removeNotification and showNotification reach the same notification for one url.
     */
    private static final String NOTIFICATION_TAG = "http_downloader";
    /**
     * With 5, the sixth 3xx answer in a row ends the download with TOO_MANY_REDIRECTS.
     */
    private static final int MAX_REDIRECTS = 5;

    final Context context;
    final DownloadClientHelper helper;
    /**
     * Bound to the main looper, so everything passed to post reaches dispatch on the main thread
     * in the order it was posted.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /** Running downloads by url. */
    private final HashMap<String, Task> tasks = new HashMap<String, Task>();
    /** The latest task per url, so a resumed download waits for the paused thread to end. */
    private final HashMap<String, Task> lastTasks = new HashMap<String, Task>();
    /**
     * Copy-on-write lets a listener register or unregister from inside onDownloadChanged; the loop
     * in dispatch keeps iterating the snapshot it started with.
     */
    final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    DownloadListener listener;

    public Downloader(Context context, DownloadClientHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    /** The listener told first about every change, before the registered ones. */
    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public final Iterable<DownloadListener> getListeners() {
        return listeners;
    }

    /** A listener already registered is not added twice. */
    public final void registerListener(DownloadListener listener) {
        listeners.addIfAbsent(listener);
    }

    public final void unregisterListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Starts the download unless one for the same url is running. */
    public final synchronized void add(Request request) {
        // Because the url is the key, a second add while one runs is ignored even if its
        // destination, headers or size differ.
        if (tasks.containsKey(request.url)) {
            return;
        }
        // The previous task for this url, whether finished, paused or cancelled, is joined by the
        // new thread first, so a resume never reads or appends to a file the old thread is still
        // writing.
        Task task = new Task(this, request, lastTasks.get(request.url));
        tasks.put(request.url, task);
        lastTasks.put(request.url, task);
        task.start();
    }

    public final void pause(Request request) {
        stop(request, DownloadInfo.Status.PAUSED);
    }

    public final void cancel(Request request) {
        stop(request, DownloadInfo.Status.CANCELED);
    }

    /** The download counts as stopped at once; its thread ends at the next chunk. */
    private synchronized void stop(Request request, DownloadInfo.Status status) {
        // Removing the task at once lets add start a new one for the url immediately; that new
        // task still waits for this thread through lastTasks.
        Task task = tasks.remove(request.url);
        if (task != null) {
            // stopWith is volatile and read by the task after the response code arrives and before
            // each chunk, so the thread notices within one read.
            task.stopWith = status;
        }
    }

    public final synchronized boolean hasDownloading(Request request) {
        return tasks.containsKey(request.url);
    }

    public final void removeNotification(Request request) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_TAG, request.url.hashCode());
    }

    /** Forgets the task, then reports its final status. */
    final void finish(Task task, DownloadInfo.Status status, long bytes) {
        synchronized (this) {
            // Identity check: after a pause and a new add, the map may already hold the newer task
            // for this url, which must not be dropped.
            if (tasks.get(task.request.url) == task) {
                tasks.remove(task.request.url);
            }
        }
        // Speed is 0 in the final report; bytes is the file's length so far, or 0 after a cancel.
        post(new DownloadInfo(task.request, status, bytes, 0), DownloadListener.Type.STATE);
    }

    final void post(DownloadInfo info, DownloadListener.Type type) {
        // Called from the task threads; the Dispatch runnable carries the info to the main thread.
        handler.post(new Dispatch(this, info, type));
    }

    /** Runs on the main thread. */
    final void dispatch(DownloadInfo info, DownloadListener.Type type) {
        // The notification is updated before any listener is told.
        if (info.request.showNotification) {
            showNotification(info, type);
        }
        if (listener != null) {
            listener.onDownloadChanged(info, type);
        }
        for (DownloadListener l : listeners) {
            l.onDownloadChanged(info, type);
        }
    }

    private void showNotification(DownloadInfo info, DownloadListener.Type type) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = info.request.url.hashCode();
        // A paused or cancelled download leaves no notification behind.
        if (info.status == DownloadInfo.Status.PAUSED || info.status == DownloadInfo.Status.CANCELED) {
            manager.cancel(NOTIFICATION_TAG, id);
            return;
        }
        // Active states drive an ongoing notification with a progress bar; every other state shows
        // the SUB_TEXT string instead.
        boolean active = info.status == DownloadInfo.Status.CONNECTING || info.status == DownloadInfo.Status.DOWNLOADING;
        RemoteViews views = new RemoteViews(context.getPackageName(), helper.getLayout(info, DownloadClientHelper.LAYOUT.NOTIFICATION));
        views.setImageViewBitmap(helper.getId(DownloadClientHelper.ID.LARGE_ICON), helper.getLargeIcon(info));
        views.setImageViewResource(helper.getId(DownloadClientHelper.ID.SMALL_ICON), helper.getSmallIcon(info));
        views.setTextViewText(helper.getId(DownloadClientHelper.ID.TITLE), helper.getString(info, DownloadClientHelper.STRINGS.TITLE));
        views.setTextViewText(helper.getId(DownloadClientHelper.ID.TEXT), helper.getString(info, DownloadClientHelper.STRINGS.TEXT));
        // WHEN shows the time of this update, not the time the download began.
        views.setTextViewText(helper.getId(DownloadClientHelper.ID.WHEN), DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
        if (active) {
            boolean known = DownloadInfo.canShowProgress(info);
            // Percent is currentBytes*100/fileSize, e.g. 2500000 of 10000000 bytes gives 25; when
            // the size is unknown or still connecting the bar is indeterminate at 0.
            views.setProgressBar(helper.getId(DownloadClientHelper.ID.PROGRESS), 100,
                    known ? (int) (info.currentBytes * 100 / info.request.fileSize) : 0, !known);
            if (known) {
                views.setTextViewText(helper.getId(DownloadClientHelper.ID.SUB_TEXT), helper.getString(info, DownloadClientHelper.STRINGS.SIZE));
            }
            // Remaining time divides by the speed, so it waits for a measured speed.
            if (known && info.speed > 0) {
                views.setTextViewText(helper.getId(DownloadClientHelper.ID.INFO), helper.getString(info, DownloadClientHelper.STRINGS.SPEED)
                        + ", " + helper.getString(info, DownloadClientHelper.STRINGS.REMAINING));
            }
        } else {
            // Finished and failed states show no progress bar values, only SUB_TEXT.
            views.setTextViewText(helper.getId(DownloadClientHelper.ID.SUB_TEXT), helper.getString(info, DownloadClientHelper.STRINGS.SUB_TEXT));
        }
        // Ongoing while active so it stays until the download ends; a finished one clears when
        // tapped, and onlyAlertOnce keeps repeated progress updates of the same id from alerting
        // again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(helper.getSmallIcon(info))
                .setContent(views)
                .setContentIntent(helper.getHandleIntent(info, type))
                .setOngoing(active)
                .setAutoCancel(!active)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFICATION_TAG, id, builder.build());
    }

    /** Hands one change to the main thread. */
    private static final class Dispatch implements Runnable {
        final Downloader downloader;
        final DownloadInfo info;
        final DownloadListener.Type type;

        Dispatch(Downloader downloader, DownloadInfo info, DownloadListener.Type type) {
            this.downloader = downloader;
            this.info = info;
            this.type = type;
        }

        @Override
        public final void run() {
            downloader.dispatch(info, type);
        }
    }

    /** One download on its own thread. */
    static final class Task extends Thread {
        final Downloader downloader;
        final Request request;
        private final Task previous;
        /**
         * Written by stop on another thread, hence volatile; null means keep going.
         */
        volatile DownloadInfo.Status stopWith;
        /**
         * Touched only by this thread; it is the byte offset in the file, including any resumed
         * part.
         */
        private long bytes;

        Task(Downloader downloader, Request request, Task previous) {
            this.downloader = downloader;
            this.request = request;
            this.previous = previous;
        }

        @Override
        public final void run() {
            DownloadInfo.Status status;
            try {
                if (previous != null) {
                    // Waits until the earlier thread has returned from run, including its finish
                    // call, before this one looks at the file.
                    previous.join();
                }
                status = download();
            } catch (InterruptedException e) {
                // Any runtime failure is also turned into a status, so finish always runs and the
                // url is freed for a later add.
                status = DownloadInfo.Status.UNKNOWN_ERROR;
            } catch (RuntimeException e) {
                status = DownloadInfo.Status.UNKNOWN_ERROR;
            }
            // A pause or cancel wins over what the stopped connection ended with (e.g. a read cut off).
            if (stopWith != null) {
                status = stopWith;
            }
            // A cancel deletes the partial file and reports 0 bytes; a pause keeps the file so the
            // next add resumes from its length.
            if (status == DownloadInfo.Status.CANCELED) {
                new File(request.destDir, request.destFilename).delete();
                bytes = 0;
            }
            downloader.finish(this, status, bytes);
        }

        private DownloadInfo.Status download() {
            File dir = request.destDir;
            // A missing directory is created; a null one, or one that cannot be made, ends with
            // STORAGE_NOT_FOUND.
            if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return DownloadInfo.Status.STORAGE_NOT_FOUND;
            }
            File file = new File(dir, request.destFilename);
            // The existing file's length is the resume offset; File.length gives 0 when no file
            // exists, so a fresh download starts at 0.
            bytes = file.length();
            // A file already as long as the whole download is not resumed but fetched again.
            if (request.fileSize > 0 && bytes >= request.fileSize) {
                bytes = 0;
            }
            // Only the part still to fetch must fit: with fileSize 10000000 and 4000000 bytes on
            // disk, 6000000 usable bytes are needed.
            if (request.fileSize > 0 && dir.getUsableSpace() < request.fileSize - bytes) {
                return DownloadInfo.Status.STORAGE_INSUFFICIENT_SPACE;
            }
            // CONNECTING is posted before any network call, so the UI can show the state while the
            // connection is slow.
            downloader.post(new DownloadInfo(request, DownloadInfo.Status.CONNECTING, bytes, 0), DownloadListener.Type.STATE);

            String url = request.url;
            HttpURLConnection connection = null;
            try {
                int redirects = 0;
                // Each pass opens a new connection; redirects are followed here so the headers and
                // Range go to every address and the count can be capped.
                while (true) {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    if (request.headers != null) {
                        for (Pair<String, String> header : request.headers) {
                            connection.setRequestProperty(header.first, header.second);
                        }
                    }
                    if (bytes > 0) {
                        // The range runs from the current offset to the end, e.g. "bytes=4000000-"
                        // after 4000000 bytes on disk.
                        connection.setRequestProperty("Range", "bytes=" + bytes + "-");
                    }
                    int code;
                    try {
                        // No network, a refused connection or the 15 s connect timeout all end
                        // here as NETWORK_UNAVAILABLE.
                        code = connection.getResponseCode();
                    } catch (IOException e) {
                        return DownloadInfo.Status.NETWORK_UNAVAILABLE;
                    }
                    // Checked after the blocking request so a pause or cancel made while
                    // connecting ends the task before any data is read.
                    if (stopWith != null) {
                        return stopWith;
                    }
                    if (code >= 300 && code < 400) {
                        String location = connection.getHeaderField("Location");
                        // Each redirect's connection is closed here, because the finally block
                        // only disconnects the last one.
                        connection.disconnect();
                        if (location == null) {
                            return DownloadInfo.Status.HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT;
                        }
                        if (++redirects > MAX_REDIRECTS) {
                            return DownloadInfo.Status.TOO_MANY_REDIRECTS;
                        }
                        // The Location value is resolved against the current url, so a relative
                        // location such as "/files/a" works.
                        url = new URL(new URL(url), location).toString();
                        continue;
                    }
                    if (code == HttpURLConnection.HTTP_OK) {
                        // The server sends the whole file, so it is written from the start.
                        bytes = 0;
                        break;
                    }
                    // A 206 counts only when a Range was sent; a 206 without one falls to
                    // statusOf, which returns HTTP_CANNOT_RESUME.
                    if (code == HttpURLConnection.HTTP_PARTIAL && bytes > 0) {
                        break;
                    }
                    return statusOf(code);
                }
                // The connection the loop broke out of, with a 200 or a requested 206, is the one
                // read from.
                return receive(connection, file);
            } catch (IOException e) {
                // Other I/O failures land here, e.g. a malformed redirect address or the input
                // stream failing to open.
                return DownloadInfo.Status.HTTP_DATA_ERROR;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private DownloadInfo.Status receive(HttpURLConnection connection, File file) throws IOException {
            // -1 when the server sends no length; for a 206 it counts only the returned part, so
            // it is compared with bytes - start at the end.
            long length = connection.getContentLength();
            long start = bytes;
            InputStream in = connection.getInputStream();
            OutputStream out;
            try {
                // Appends when resuming and truncates otherwise; a 200 has already reset bytes to
                // 0, so a full response rewrites the file.
                out = new FileOutputStream(file, bytes > 0);
            } catch (IOException e) {
                return DownloadInfo.Status.FILE_ERROR;
            }
            // DOWNLOADING goes out as a STATE change once, before the first chunk; later updates
            // are PROGRESS.
            downloader.post(new DownloadInfo(request, DownloadInfo.Status.DOWNLOADING, bytes, 0), DownloadListener.Type.STATE);
            try {
                byte[] buffer = new byte[16384];
                long speed = 0;
                long windowStart = System.currentTimeMillis();
                long windowBytes = 0;
                long shownPercent = -1;
                long shownAt = windowStart;
                while (true) {
                    // Checked before every read, so a stop takes effect after at most one more
                    // chunk of up to 16384 bytes.
                    if (stopWith != null) {
                        return stopWith;
                    }
                    int read;
                    try {
                        read = in.read(buffer);
                    } catch (IOException e) {
                        return DownloadInfo.Status.HTTP_DATA_ERROR;
                    }
                    if (read < 0) {
                        break;
                    }
                    try {
                        out.write(buffer, 0, read);
                    } catch (IOException e) {
                        return DownloadInfo.Status.FILE_ERROR;
                    }
                    bytes += read;
                    windowBytes += read;
                    long now = System.currentTimeMillis();
                    if (now - windowStart >= 1000) {
                        // Speed is averaged over windows of at least one second, e.g. 300000 bytes
                        // in 1200 ms gives 250000 B/s; it stays 0 until the first window closes.
                        speed = windowBytes * 1000 / (now - windowStart);
                        windowStart = now;
                        windowBytes = 0;
                    }
                    // Progress goes out on each new whole percent, or every half second.
                    long percent = request.fileSize > 0 ? bytes * 100 / request.fileSize : -1;
                    // With an unknown size percent stays -1, equal to the starting shownPercent,
                    // so only the half-second rule posts; with a known size the first chunk always
                    // posts.
                    if (percent != shownPercent || now - shownAt >= 500) {
                        shownPercent = percent;
                        shownAt = now;
                        downloader.post(new DownloadInfo(request, DownloadInfo.Status.DOWNLOADING, bytes, speed), DownloadListener.Type.PROGRESS);
                    }
                }
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    // the data written is already in the file
                }
            }
            // A stream that ends before the announced length, e.g. a dropped connection read as
            // end of stream, is a data error.
            if (length >= 0 && bytes - start < length) {
                return DownloadInfo.Status.HTTP_DATA_ERROR;
            }
            // The whole file length is compared, resumed part included, so a wrong offset or extra
            // bytes also fail the check.
            if (!request.noIntegrity && request.fileSize > 0 && file.length() != request.fileSize) {
                return DownloadInfo.Status.HTTP_DATA_ERROR;
            }
            return DownloadInfo.Status.SUCCESSFULL;
        }

        private static DownloadInfo.Status statusOf(int code) {
            // 416 means the range could not be served and 206 here means one arrived unrequested;
            // either way the offset cannot be used.
            if (code == 416 || code == HttpURLConnection.HTTP_PARTIAL) {
                return DownloadInfo.Status.HTTP_CANNOT_RESUME;
            }
            if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                return DownloadInfo.Status.HTTP_CODE_500_INTERNAL_ERROR;
            }
            if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
                return DownloadInfo.Status.HTTP_CODE_503_UNAVAILABLE;
            }
            // Other 4xx and 5xx codes share one status; anything left, such as a 2xx besides 200
            // and 206, becomes HTTP_CODE_all_UNHANDLED_OTHER.
            if (code >= 400 && code < 600) {
                return DownloadInfo.Status.HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER;
            }
            return DownloadInfo.Status.HTTP_CODE_all_UNHANDLED_OTHER;
        }
    }
}
