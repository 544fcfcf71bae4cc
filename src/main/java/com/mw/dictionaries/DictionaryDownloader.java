/*
 * Tracks where each dictionary file of a catalog item lives and drives its download through one
 * shared Downloader. getState resolves a state per item and type, keyed by the type's URL, from
 * several sources: a bundled asset, an active download, a file in the app's external or internal
 * storage, a remembered path in preferences, or a base found on one of the known storage
 * directories. Each positive answer also records a BaseSource in item.downloadSources, which
 * deleteFile later reads, so getState must run before those paths are used. Start, pause and
 * delete calls change download state and then tell ProductListener listeners to refresh.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Pair;

import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.component.http_downloader.Downloader;
import com.torvibex.component.http_downloader.Request;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AssetUtils;
import com.evrivo.core.StorageDirectories;
import com.evrivo.core.loadbase.UserAgentProvider;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Separates online download logic from product logic and provides interface for
 * accessing downloads in unified manner.
 */
public final class DictionaryDownloader {
    /**
     * Built on the first getInstance call with the application instance, then reused.
     */
    private static DictionaryDownloader instance;

    /**
     * These maps are keyed by download URL. states caches the first-seen state, either asset or
     * missing. lastStates holds the last state computed.
     */
    private HashMap<String, DictionaryState> states;

    /**
     * Holds the state from the last getState call per URL; outside external mode, a remembered
     * DOWNLOADED is the only state trusted from here.
     */
    private HashMap<String, DictionaryState> lastStates;

    /**
     * Caches the expected file in external files storage per URL, so getState builds it only once.
     */
    private HashMap<String, File> files;

    /**
     * DownloadInfo per URL; this class only reads it, through getDownloadInfo.
     */
    HashMap<String, DownloadInfo> downloadInfos;

    private Downloader downloader;

    /**
     * Application context, used for storage directories, preferences and string resources.
     */
    Context context;

    private DictionaryDownloader(Context context) {
        this.context = context;
        // Both helpers receive this instance back, and the listener is set before any request is
        // added.
        downloader = new Downloader(context, new DownloadNotificationHelper(this));
        downloader.setListener(new DownloadListenerImpl(this));
        states = new HashMap<String, DictionaryState>(50);
        lastStates = new HashMap<String, DictionaryState>(50);
        files = new HashMap<String, File>(50);
        downloadInfos = new HashMap<String, DownloadInfo>(50);
    }

    public static DictionaryDownloader getInstance() {
        if (instance == null) {
            instance = new DictionaryDownloader(LaunchApplication.getInstance());
        }
        return instance;
    }

    /**
     * Reads the remembered dictionary path stored under "llbf_" plus the product id in the Bases
     * preferences; returns null when none was saved.
     */
    private static String getLlbfPath(Context context, CatalogItem item) {
        return PreferencesProvider.getPreferences(context, PreferencesProvider.Bases).getString(new StringBuilder("llbf_").append(item.productId).toString(), null);
    }

    /**
     * A null path removes the key, so getLlbfPath then returns null; commit writes synchronously
     * before returning.
     */
    public static void saveLlbfPath(Context context, CatalogItem item, String path) {
        SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context, PreferencesProvider.Bases).edit();
        if (path == null) {
            editor.remove(new StringBuilder("llbf_").append(item.productId).toString());
        } else {
            editor.putString(new StringBuilder("llbf_").append(item.productId).toString(), path);
        }
        editor.commit();
    }

    /**
     * Deletes the file in either of two cases. The first is a name containing "demo". The second
     * needs all of these: a name exactly 8 characters long (the length of "xxxx.sdc"), a non-empty
     * file, and a full dictionary size divided by the file length, in integer division, above 2.
     * For an expected 100 MB, a 40 MB file gives 2 and is kept, while a 30 MB file gives 3 and is
     * deleted. The non-empty check keeps the division from dividing by zero.
     */
    private static void deleteDemoIfInvalid(CatalogItem item, File local) {
        if (local.getName().contains("demo") || (local.getName().length() == "xxxx.sdc".length() && local.length() > 0 && ((
                DictionaryType.DICT.getSize(
                        item) / local.length()) > 2))) {
            local.delete();
        }
    }

    /**
     * Only listeners that are ProductListener instances hear onStatesChanged; other
     * DownloadListeners registered on the downloader are skipped.
     */
    private void notifyListeners() {
        for (DownloadListener listener : downloader.getListeners()) {
            if (listener instanceof ProductListener) {
                ((ProductListener) listener).onStatesChanged();
            }
        }
    }

    /**
     * True as soon as one available type of the item reports DOWNLOADING. Each check runs
     * getState, which also refreshes the item's download sources and lastStates.
     */
    public static boolean isDownloading(CatalogItem item) {
        boolean isDownloading = false;
        for (DictionaryType type : DictionaryType.values()) {
            if (type.isAvailable(item)) {
                if (DictionaryState.DOWNLOADING == getInstance().getState(item, type)) {
                    isDownloading = true;
                    break;
                }
            }
        }
        return isDownloading;
    }

    /**
     * Expected size minus the bytes already in external files storage. File.length is 0 for a
     * missing file, so a missing 50 MB dictionary returns the full 50 MB.
     */
    public static long getRemainingBytes(CatalogItem item, DictionaryType type) {
        File local = new File(LaunchApplication.getInstance().getExternalFilesDir(null), type.getFileName(item));
        return type.getSize(item) - local.length();
    }

    /**
     * Requests are matched by URL alone via Request.oneTime, so this clears the notification of
     * each available type without the original request.
     */
    public final void cancelNotifications(CatalogItem item) {
        for (DictionaryType type : DictionaryType.values()) {
            if (type.isAvailable(item)) {
                downloader.removeNotification(Request.oneTime(type.getUrl(item)));
            }
        }
    }

    /**
     * The product and type travel in the request's meta map; the file lands in external files
     * storage under the type's file name.
     */
    public final void startDownload(CatalogItem product, DictionaryType type) {
        Request request = new Request();
        request.meta.put("product", product);
        request.meta.put("type", type);
        request.url = type.getUrl(product);
        request.destDir = context.getExternalFilesDir(null);
        request.destFilename = type.getFileName(product);
        request.fileSize = type.getSize(product);
        request.noIntegrity = true;
        // Demo dictionary downloads run without a notification.
        request.showNotification = type != DictionaryType.DEMO_DICT;
        request.headers = new LinkedList<Pair<String, String>>();
        request.headers.add(new Pair<String, String>("User-Agent", UserAgentProvider.getUserAgent(context)));
        downloader.add(request);
        notifyListeners();
    }

    public final void addListener(ProductListener listener) {
        downloader.registerListener(listener);
    }

    public final void removeNotification(Request item) {
        downloader.removeNotification(item);
    }

    public final void pauseDownload(CatalogItem product, DictionaryType type) {
        downloader.pause(Request.oneTime(type.getUrl(product)));
        notifyListeners();
    }

    public final void removeListener(ProductListener listener) {
        downloader.unregisterListener(listener);
    }

    public final DownloadInfo getDownloadInfo(CatalogItem item, DictionaryType type) {
        return downloadInfos.get(type.getUrl(item));
    }

    /**
     * The switch runs getState first, which also refreshes the item.downloadSources read by the
     * branches below. An active download is cancelled rather than deleted; otherwise the file in
     * external files storage is removed.
     */
    public final void deleteFile(CatalogItem item, DictionaryType type) {
        File local;
        switch (getState(item, type)) {
            case DOWNLOADING:
                downloader.cancel(Request.oneTime(type.getUrl(item)));
                break;
            default:
                new File(context.getExternalFilesDir(null), type.getFileName(item)).delete();
                break;
        }
        // For the full dictionary, the file at the recorded source path and any remembered path
        // are deleted, and the remembered path is cleared.
        if (type == DictionaryType.DICT) {
            if (item.downloadSources.containsKey(type)) {
                new File(item.downloadSources.get(type).key).delete();
            }
            if (getLlbfPath(context, item) != null) {
                local = new File(getLlbfPath(context, item));
                local.delete();
                saveLlbfPath(context, item, null);
            }
        } else if (type == DictionaryType.DEMO_DICT) {
            if (item.downloadSources.containsKey(type)) {
                deleteDemoIfInvalid(item, new File(item.downloadSources.get(type).key));
            }
            if (getLlbfPath(context, item) != null) {
                deleteDemoIfInvalid(item, new File(getLlbfPath(context, item)));
            }
        } else {
            // Any other type throws, after the download or external file above has already been
            // handled.
            throw new IllegalArgumentException();
        }
    }

    /**
     * The asset lookup runs once per URL, and its result is kept in states. A cached MISSED only
     * means "no asset": it is not ASSETS, so the checks below recompute the state on every call.
     */
    public final DictionaryState getState(CatalogItem item, DictionaryType type) {
        String url = type.getUrl(item);
        DictionaryState state = states.get(url);
        if (state == null) {
            boolean hasAsset = false;
            // check for assets dictionary
            String assetFolder = type.getFolderName();
            if (assetFolder != null) {
                String expected = type.getIdFileName(item);
                for (String file : AssetUtils.list(LaunchApplication.getInstance(), assetFolder)) {
                    // Asset names are compared without case against the type's id file name.
                    if (file.equalsIgnoreCase(expected)) {
                        hasAsset = true;
                        break;
                    }
                }
            }
            if (!hasAsset) {
                // The local state stays null here; the checks below assign it.
                states.put(url, DictionaryState.MISSED);
            } else {
                states.put(url, DictionaryState.ASSETS);
                state = DictionaryState.ASSETS;
            }
        }
        // An asset always wins: its source is the id file name with NORMAL sync, and neither
        // lastStates nor storage is consulted.
        if (state == DictionaryState.ASSETS) {
            item.downloadSources.put(type, new BaseSource(SyncMode.NORMAL, type.getIdFileName(item)));
            return state;
        }
        // An active download for this URL takes precedence over any file on disk, which may be
        // partial.
        if (downloader.hasDownloading(Request.oneTime(url))) {
            state = DictionaryState.DOWNLOADING;
        } else {
            boolean isExternal = AppUtils.isExternalMode();
            // Outside external mode no file is examined here. Only a DOWNLOADED remembered from a
            // previous call survives; anything else, including no entry, becomes MISSED for the
            // storage scan below.
            if (!isExternal) {
                state = lastStates.get(url);
                if (state != DictionaryState.DOWNLOADED) {
                    state = DictionaryState.MISSED;
                }
            } else {
                File local = files.get(url);
                if (local == null) {
                    local = new File(context.getExternalFilesDir(null), type
                            .getFileName(item));
                    files.put(url, local);
                }

                // When the expected file is absent, the remembered path is used instead. It counts
                // only if it is a file whose name is longer than 8 characters, and its source is
                // marked UPDATE.
                if (!local.isFile()) {
                    String path = getLlbfPath(context, item);
                    if ((path == null) || !(local = new File(path)).isFile() || !(local
                            .getName().length() > "xxxx.sdc".length())) {
                        state = DictionaryState.MISSED;
                    } else {
                        state = DictionaryState.DOWNLOADED;
                    }
                    if (state == DictionaryState.DOWNLOADED) {
                        item.downloadSources.put(type, new BaseSource(SyncMode.UPDATE, local.getAbsolutePath()));
                    }
                } else {
                    // A file shorter than the expected size is treated as unfinished: 30 MB of 50
                    // MB gives MISSED. Equal or larger gives DOWNLOADED with a NORMAL source.
                    if (local.length() < type.getSize(item)) {
                        state = DictionaryState.MISSED;
                    } else {
                        state = DictionaryState.DOWNLOADED;
                    }

                    if (state == DictionaryState.DOWNLOADED) {
                        item.downloadSources.put(type, new BaseSource(SyncMode.NORMAL, local.getAbsolutePath()));
                    }
                }
            }
        }

        // Fallback for MISSED: look for the id file name on each known storage directory, then in
        // internal files storage. Each hit marks DOWNLOADED with a CHECK source; the loop does not
        // stop, so a later directory's hit overwrites an earlier one's source.
        if (state == DictionaryState.MISSED) {
            //check for previously downloaded base on sdcard storages
            for (String dir : StorageDirectories.paths) {
                // Directories on the primary external storage are checked only while it is
                // mounted. The file is looked for under the configured bases folder or, if that
                // string is null, the app's external files directory.
                if (dir.startsWith(Environment.getExternalStorageDirectory().getPath())) {
                    String sdcardDir = context.getString(R.string.sdcard_bases_dir) != null ? (dir + "/" + context.getString(R.string.sdcard_bases_dir)) : context.getExternalFilesDir(null).getAbsolutePath();
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File baseFile = new File(sdcardDir, type.getIdFileName(item));
                        if (baseFile.isFile()) {
                            state = DictionaryState.DOWNLOADED;
                            item.downloadSources.put(type, new BaseSource(SyncMode.CHECK, baseFile
                                    .getAbsolutePath()));
                        }
                    }
                } else {
                    // Other directories use the bases folder, or else the app's Android/data files
                    // path beneath that directory.
                    String basePath = dir + "/" + (context.getString(R.string.sdcard_bases_dir) != null ?
                            context.getString(R.string.sdcard_bases_dir) : ("Android/data" + "/" + context.getPackageName() + "/files"));
                    File baseFile = new File(basePath, type.getIdFileName(item));
                    if (baseFile.isFile()) {
                        state = DictionaryState.DOWNLOADED;
                        item.downloadSources.put(type, new BaseSource(SyncMode.CHECK, baseFile
                                .getAbsolutePath()));
                    }
                }
            }
            // Internal files storage is tried only if no storage directory matched.
            if (state != DictionaryState.DOWNLOADED) {
                File local = new File(context.getFilesDir(), type.getIdFileName(item));
                if (local.isFile()) {
                    state = DictionaryState.DOWNLOADED;
                    item.downloadSources.put(type, new BaseSource(SyncMode.CHECK, local.getAbsolutePath()));
                }
            }
        }
        // Every computed state, MISSED included, is remembered for the non-external branch on the
        // next call.
        lastStates.put(url, state);
        return state;
    }

}
