/*
 * Runs a Samsung purchase. startBilling shows a cancellable progress dialog and asks the Billing
 * helper for purchased and available items, with results going to an IapPurchaseListener. Activity
 * results are forwarded to the helper, and cancel tears the helper down and closes the dialog.
 */
package com.mw.dictionaries;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.torvibex.vending.samsung.helper.Billing;
import com.evrivo.core.BuildMode;

final class SamsungPurchaseFlow extends PurchaseFlow {

    Billing billing;

    SamsungPurchaseFlow(Activity activity, CatalogItem product) {
        super(activity, product);
        // Uses mode 0 for release builds and 1 for every other build mode.
        this.billing = new Billing(activity, BuildMode.current == BuildMode.RELEASE ? 0 : 1);
    }

    final void disposeBilling() {
        billing.onStop();
        billing.onDestroy();
    }

    @Override
    protected final void startBilling() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.iap_in_progress));
        // Pressing back cancels the dialog, which cancels the purchase through
        // PurchaseCancelListener; touching outside the dialog does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new PurchaseCancelListener(this));
        progressDialog.show();
        billing.getPurchasedAndAvailableIAP(AppUtils.getBillingKey(), new IapPurchaseListener(this));
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        billing.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void cancel() {
        disposeBilling();
        // progressDialog is set in startBilling, which BillingManager calls right after making
        // this flow active.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

}
