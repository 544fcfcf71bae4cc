/*
 * Finishes a Samsung restore once the purchase sync completes. It closes the progress dialog, adds
 * non-empty standalone and update results to the map that already holds purchases and refunds, and
 * hands it to handleResult as SUCCESS.
 */
package com.mw.dictionaries;

import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedList;

final class SamsungSyncCallback implements SyncCallback {
    final SamsungPurchasedListener listener;

    final HashMap results;

    SamsungSyncCallback(SamsungPurchasedListener listener, HashMap results) {
        this.listener = listener;
        this.results = results;
    }

    @Override
    public final void onSyncComplete(HashMap standalones, LinkedList updates) {
        if (listener.restore.progressDialog != null) {
            listener.restore.progressDialog.dismiss();
        }
        if (standalones.size() > 0) {
            results.put("standalones", standalones);
        }
        if (!updates.isEmpty()) {
            results.put("updates", updates);
        }
        listener.restore.handleResult(new Pair<AccountResult, Object>(AccountResult.SUCCESS, results));
    }

}
