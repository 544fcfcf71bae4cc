/*
 * Base class for store-specific purchase flows. Subclasses start billing, receive activity results
 * and report an outcome through onResult. onResult detaches the flow from BillingManager and shows
 * the result unless the flow was cancelled.
 */
package com.mw.dictionaries;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Pair;

abstract class PurchaseFlow {

    final Activity activity;
    final CatalogItem product;
    ProgressDialog progressDialog;
    /**
     * Set by BillingManager.cancelPurchase; once it is true, onResult shows nothing.
     */
    boolean cancelled;

    PurchaseFlow(Activity activity, CatalogItem product) {
        this.activity = activity;
        this.product = product;
    }

    protected abstract void startBilling();

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected final void onResult(Pair result) {
        final BillingManager instance = BillingManager.getInstance();
        // This is cleared before the cancelled check, so a finished flow stops being the active
        // one even when it was cancelled.
        if (instance.activeFlow == this) instance.activeFlow = null;
        if (cancelled) return;
        // result.first must be an AccountResult. For SUCCESS and ERROR, result.second is the
        // message text.
        switch ((AccountResult) result.first) {
            case SUCCESS: {
                BillingManager.getInstance().notifySuccess(activity, product, (String) result.second);
                break;
            }
            case ERROR:
                DialogUtils.showErrorDialog(activity, (String) result.second);
                break;
            case CANCELED:
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    protected abstract void cancel();

}
