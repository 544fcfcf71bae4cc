/*
 * Cancels the active purchase through BillingManager when the progress dialog this listener is
 * attached to is cancelled.
 */
package com.mw.dictionaries;

import android.content.DialogInterface;

final class PurchaseCancelListener implements DialogInterface.OnCancelListener {

    final PurchaseFlow flow;

    PurchaseCancelListener(PurchaseFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        BillingManager.getInstance().cancelPurchase();
    }

}
