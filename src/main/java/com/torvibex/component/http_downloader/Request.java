package com.torvibex.component.http_downloader;

import android.util.Pair;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * One file to download. A request is known by its url: two requests with the same url are the
 * same download.
 */
public final class Request {
    /** Caller's own data, handed back through DownloadInfo.request. */
    public final HashMap<String, Object> meta = new HashMap<String, Object>();
    public String url;
    public File destDir;
    public String destFilename;
    /** Expected size in bytes, 0 if unknown. */
    public long fileSize;
    /** When false, a finished file must be exactly fileSize bytes long. */
    public boolean noIntegrity;
    public boolean showNotification;
    public LinkedList<Pair<String, String>> headers;

    /**
     * A request for the url alone, used as a key for pause, cancel and look-ups.
     */
    public static Request oneTime(String url) {
        Request request = new Request();
        request.url = url;
        return request;
    }
}
