/*
 * Restores purchases from the Google store. start logs in if needed, shows progress unless silent
 * and runs a QueryPurchasesTask, whose result leads to a PurchaseSyncManager stored in
 * syncManager. stop cancels whichever of these is still running.
 */
package com.mw.dictionaries;

import android.accounts.Account;
import android.app.Activity;
import android.os.AsyncTask;

final class GoogleRestoreFlow extends RestoreFlow {
    private AsyncTask queryTask;

    PurchaseSyncManager syncManager;

    GoogleRestoreFlow(Activity activity, boolean silent, Account[] accounts) {
        super(activity, silent, accounts);
    }

    @Override
    protected final void start() {
        if (!SessionManager.getInstance().isInProgress()) {
            SessionManager.getInstance().login(activity);
        }
        if (!silent) {
            showProgress();
        }
        queryTask = new QueryPurchasesTask(this);
        AppUtils.execute(queryTask, new Void[0]);
    }

    @Override
    protected final void stop() {
        // A running query is cancelled with interruption, so AsyncTask skips its onPostExecute and
        // the result never reaches handleResult.
        if (queryTask.getStatus() != AsyncTask.Status.FINISHED) {
            queryTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (syncManager != null) {
            PurchaseSyncManager.stopSync(syncManager);
        }
    }

}
