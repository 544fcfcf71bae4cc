/*
 * Restores purchases from the Samsung store through a Billing helper created with the flow. start
 * shows progress unless silent and requests the purchased items with the app's billing key;
 * SamsungPurchasedListener receives them. stop closes the dialog, ends any sync and releases the
 * helper.
 */
package com.mw.dictionaries;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.torvibex.vending.samsung.helper.Billing;
import com.evrivo.core.BuildMode;

final class SamsungRestoreFlow extends RestoreFlow {
    private Billing billing;

    PurchaseSyncManager syncManager;

    SamsungRestoreFlow(Activity activity, boolean silent, Account[] accounts) {
        super(activity, silent, accounts);
        // The second argument depends only on whether the build is a release build.
        billing = new Billing(activity, BuildMode.current == BuildMode.RELEASE ? 0 : 1);
    }

    final void release() {
        billing.onStop();
        billing.onDestroy();
    }

    @Override
    protected final void start() {
        if (!silent) {
            showProgress();
        }
        billing.getPurchasedIAP(AppUtils.getBillingKey(), new SamsungPurchasedListener(this));
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed on to the billing helper.
        billing.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void stop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (syncManager != null) {
            PurchaseSyncManager.stopSync(syncManager);
        }
        release();
    }

}
