package com.mw.dictionaries;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.torvibex.dictionary.LaunchApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small static helpers of the shop: checks before a download or launch, formatting, files.
 */
public final class AppUtils {

    public static boolean isNetworkAvailable(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The app's external files directory, where bases are downloaded, has room for bytes.
     */
    public static boolean hasEnoughSpace(Context c, long bytes) {
        File dir = c.getExternalFilesDir(null);
        return dir != null && dir.getUsableSpace() >= bytes;
    }

    /**
     * The app's external files directory, where bases are downloaded, can be had.
     */
    public static boolean isExternalStorageReady(Context c) {
        File dir = c.getExternalFilesDir(null);
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /**
     * Bases are kept in the app's external files directory.
     */
    public static boolean isExternalMode() {
        return isExternalStorageReady(LaunchApplication.getInstance());
    }

    public static Calendar parseDate(String format, String text) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(format, Locale.US).parse(text));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return calendar;
    }

    public static String formatDate(Date d) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(d);
    }

    /**
     * Whole days, rounded up: 1.5 days gives 2.
     */
    public static int daysUntil(long deltaMillis) {
        return (int) Math.ceil(deltaMillis / (double) DateUtils.DAY_IN_MILLIS);
    }

    public static void execute(AsyncTask task, Void[] params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static void copyFile(Context c, String assetPath, File dest) {
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                copy(c.getAssets().open(assetPath), out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        }
        if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1f GB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600
               ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
               : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The discounted price followed by the reference price, e.g. "$2.99 ($5.99)".
     */
    public static String formatPrice(PriceComparison p) {
        return p.actual.text + " (" + p.reference.text + ")";
    }

    /**
     * String id of "lang_" + code; 0 when there is none.
     */
    public static int getLanguageNameResId(Resources res, String langCode) {
        return res.getIdentifier("lang_" + langCode, "string", LaunchApplication.getInstance().getPackageName());
    }

    /**
     * The string named nameKey, or fallback when there is none.
     */
    public static String getLanguageName(Context c, String nameKey, String fallback) {
        int id = c.getResources().getIdentifier(nameKey, "string", c.getPackageName());
        return id != 0 ? c.getString(id) : fallback;
    }

    public static int getDrawableId(Context c, Resources res, String name) {
        return res.getIdentifier(name, "drawable", c.getPackageName());
    }

    /**
     * The store's item group id, "billing_key" of the catalog's appstore_meta.
     */
    public static String getBillingKey() {
        return Catalog.getInstance().getAppstoreMeta().optString("billing_key");
    }

    /**
     * The activity of the purchase in progress, which the store's screen answers; null when none.
     */
    public static Activity getActivity() {
        final PurchaseFlow flow = BillingManager.getInstance().activeFlow;
        return flow == null ? null : flow.activity;
    }

    /**
     * A product opens when it is purchased, in the promo trial, or has a demo base.
     */
    public static boolean isLaunchAllowed(Activity a, CatalogItem p) {
        return PurchaseType.isPurchased(a, p) || p.isPromo() || DictionaryType.DEMO_DICT.isAvailable(p);
    }

    /**
     * The key names a base on a server (an http or https address), which needs the network.
     */
    public static boolean isRemoteUrl(String key) {
        return key != null && (key.startsWith("http://") || key.startsWith("https://"));
    }

    /**
     * A base that cannot be read runs onOpenError; a base found only under the last loaded path
     * (an older version) runs onNeedLastBase. Either way the launch stops.
     */
    public static boolean ensureBaseAvailable(Activity a, CatalogItem p, DictionaryType t, Runnable onNeedLastBase, Runnable onOpenError) {
        BaseSource source = p.downloadSources.get(t);
        File base = new File(source.key);
        if (!base.isFile() || !base.canRead()) {
            onOpenError.run();
            return false;
        }
        if (source.mode == SyncMode.UPDATE) {
            onNeedLastBase.run();
            return false;
        }
        return true;
    }

    public static String getAppVersion(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isDebugBuild() {
        return (LaunchApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    /**
     * Copies the whole stream and closes it.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Trimmed text; null stays null.
     */
    public static String cleanText(String s) {
        return s == null ? null : s.trim();
    }
}
