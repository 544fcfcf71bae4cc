/*
 * Finishes a Google restore once the purchase sync completes: it closes the progress dialog, adds
 * the sync's standalone and update results to the query data, and passes it all to handleResult as
 * SUCCESS.
 */
package com.mw.dictionaries;

import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedList;

final class PurchaseSyncCallback implements SyncCallback {
    final QueryPurchasesTask task;

    final HashMap data;

    PurchaseSyncCallback(QueryPurchasesTask task, HashMap data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public final void onSyncComplete(HashMap standalones, LinkedList updates) {
        if (task.restore.progressDialog != null) {
            task.restore.progressDialog.dismiss();
        }
        // Empty results are not stored, so handleResult's key checks skip them.
        if (standalones.size() > 0) {
            data.put("standalones", standalones);
        }
        if (!updates.isEmpty()) {
            data.put("updates", updates);
        }
        task.restore.handleResult(new Pair<AccountResult, Object>(AccountResult.SUCCESS, data));
    }

}
