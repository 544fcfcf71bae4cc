/*
 * Receives the Samsung store's list of purchased items for SamsungRestoreFlow. It first releases
 * the billing helper. On error it reports to handleResult. Otherwise it converts the list to
 * PurchaseInfo records, clears and collects refunds, and starts a PurchaseSyncManager whose
 * SamsungSyncCallback finishes the flow.
 */
package com.mw.dictionaries;

import android.util.Pair;

import com.torvibex.vending.BillingHelper;
import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.results.PurchasedIAP;
import com.torvibex.vending.samsung.results.listeners.IPurchasedIAP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

final class SamsungPurchasedListener implements IPurchasedIAP {
    final SamsungRestoreFlow restore;

    SamsungPurchasedListener(SamsungRestoreFlow restore) {
        this.restore = restore;
    }

    @Override
    public final void purchasedIAP(PurchasedIAP purchasedIAP) {
        restore.release();
        if (purchasedIAP.error != null) {
            if (restore.progressDialog != null) {
                restore.progressDialog.dismiss();
            }
            //cancel result do nothing but cancel restore flow
            if (Billing.Error.AUTHENTICATION_CANCELED == purchasedIAP.error) {
                restore.handleResult(new Pair<AccountResult, Object>(AccountResult.CANCELED, AccountResult.CANCELED));
            } else {
                // Other errors are mapped to a message resource and reported as ERROR, which
                // handleResult shows unless the flow is silent.
                restore.handleResult(new Pair<AccountResult, Object>(AccountResult.ERROR, restore.activity.getString(PurchaseErrorMapper.toMessageResId(purchasedIAP.error))));
            }
        } else {
            HashMap<String, Object> data = new HashMap<>(1);
            ArrayList<BillingHelper.PurchaseInfo> purchases = PurchaseErrorMapper.toPurchaseInfos(purchasedIAP.purchased);
            data.put("in_app", new BillingHelper.PurchasesResult(null, purchases));
            // Each catalog product saved as IN_APP but absent from the store's list has its
            // purchase cleared and goes into "refund". For example, with two saved IN_APP products
            // and only one returned, the other is cleared, and handleResult later notifies
            // listeners with it as a refund.
            for (CatalogItem product : (ArrayList<CatalogItem>) Catalog.getInstance().getProducts()) {
                if (PurchaseType.IN_APP == PurchaseType.getPurchaseType(restore.activity, product)) {
                    boolean isActual = false;
                    for (BillingHelper.PurchaseInfo rawPurchase : purchases) {
                        if (product.productId.equals(rawPurchase.productId)) {
                            isActual = true;
                            break;
                        }
                    }
                    if (!isActual) {
                        PurchaseType.clearPurchase(restore.activity, product);
                        ArrayList<CatalogItem> refundedItems = (ArrayList<CatalogItem>) data.get("refund");
                        // The refund list is created on the first refund only, so the key is
                        // absent when nothing was refunded.
                        if (null == refundedItems) {
                            refundedItems = new ArrayList<>();
                            data.put("refund", refundedItems);
                        }
                        refundedItems.add(product);
                    }
                }
            }
            restore.syncManager = new PurchaseSyncManager(restore.activity.getApplicationContext(), new SamsungSyncCallback(this, data));
            // No "migration" set is put for this store, so startSync receives null for it.
            PurchaseSyncManager.startSync(restore.syncManager,
                    (BillingHelper.PurchasesResult) data.get("in_app"),
                    (HashSet) data.get("migration"));
        }
    }

}
