/*
 * Runs at most one pending scan per manager on the main looper. startSync cancels any earlier scan
 * and posts a new SyncRunnable that carries the in-app result and the migrated set. The runnable
 * reads the catalog and the PackageManager, clears pending, then passes the products map and the
 * update list to the callback. stopSync removes a queued runnable and also marks it stopped, so
 * run returns at once if it is still called.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torvibex.vending.BillingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Finds the catalog products installed as standalone apps (by their package name, ProductKeys)
 * and reports them to the callback on the main thread, with the packages whose installed version
 * is older than the "version" of the product's "standalone" section. stopSync keeps the callback from coming.
 */
final class PurchaseSyncManager {
    final Context context;
    final SyncCallback callback;
    /**
     * Bound to the main looper, so run and the callback execute on the UI thread whichever thread
     * calls startSync.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SyncRunnable pending;

    PurchaseSyncManager(Context context, SyncCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    static void startSync(PurchaseSyncManager m, BillingHelper.PurchasesResult inApp, HashSet migrated) {
        // Cancelling first leaves at most one pending run, so a scan from an earlier start never
        // reaches the callback once a newer one is posted.
        stopSync(m);
        m.pending = new SyncRunnable(m, inApp, migrated);
        m.handler.post(m.pending);
    }

    static void stopSync(PurchaseSyncManager m) {
        if (m.pending != null) {
            m.pending.stopped = true;
            m.handler.removeCallbacks(m.pending);
            m.pending = null;
        }
    }

    /**
     * One sync run. A standalone maps to true when neither the in-app result (state "0") nor the
     * migrated set already holds it.
     */
    static final class SyncRunnable implements Runnable {
        final PurchaseSyncManager manager;
        final BillingHelper.PurchasesResult inApp;
        final HashSet migrated;
        boolean stopped;

        SyncRunnable(PurchaseSyncManager manager, BillingHelper.PurchasesResult inApp, HashSet migrated) {
            this.manager = manager;
            this.inApp = inApp;
            this.migrated = migrated;
        }

        @Override
        public final void run() {
            if (stopped) {
                return;
            }
            final HashSet<String> bought = new HashSet<>();
            // A null result object or a null list both mean no in-app purchases are counted.
            if (inApp != null && inApp.result != null) {
                for (BillingHelper.PurchaseInfo info : inApp.result) {
                    // Only purchase state "0" counts as bought.
                    if ("0".equals(info.purchaseState)) {
                        // String.valueOf turns a null productId into the text "null" instead of
                        // failing.
                        bought.add(String.valueOf(info.productId));
                    }
                }
            }
            final HashMap<CatalogItem, Boolean> standalones = new HashMap<>();
            final LinkedList<String> updates = new LinkedList<>();
            final PackageManager pm = manager.context.getPackageManager();
            for (CatalogItem product : (ArrayList<CatalogItem>) Catalog.getInstance().getProducts()) {
                final String packageName = ProductKeys.getKey(product);
                // Products whose standalone package name is null or empty are skipped.
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                final PackageInfo info;
                try {
                    info = pm.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                // Maps to true when the product id is not among the bought ids and migrated is
                // null or lacks the product. Example: installed, not bought, migrated null gives
                // true; installed and bought gives false.
                standalones.put(product, !bought.contains(product.id) && (migrated == null || !migrated.contains(product)));
                // A missing "version" reads as 0, so no update is listed; an installed versionCode
                // of 3 against a version of 5 lists the package.
                if (info.versionCode < product.getJson("standalone").optInt("version")) {
                    updates.add(packageName);
                }
            }
            // pending is cleared before the callback, so a startSync called from inside the
            // callback keeps its new runnable.
            manager.pending = null;
            manager.callback.onSyncComplete(standalones, updates);
        }
    }
}
