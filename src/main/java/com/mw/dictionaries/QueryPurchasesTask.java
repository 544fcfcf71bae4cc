/*
 * Queries purchases for GoogleRestoreFlow off the main thread, then starts the purchase sync on
 * the main thread. doInBackground builds a map with the in-app purchases under "in_app" and the
 * catalog items found for each account under "migration". onPostExecute then either hands that map
 * to a PurchaseSyncManager, whose callback completes the flow, or reports an error to
 * handleResult.
 */
package com.mw.dictionaries;

import android.os.AsyncTask;
import android.util.Pair;

import com.torvibex.vending.BillingHelper;
import com.evrivo.migration.GoogleWalletPurchases;
import com.evrivo.migration.Product;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

final class QueryPurchasesTask extends AsyncTask {
    final GoogleRestoreFlow restore;

    QueryPurchasesTask(GoogleRestoreFlow restore) {
        this.restore = restore;
    }

    private Object queryInBackground() {
        // wait must be called while holding this object's monitor; it pauses the worker for up to
        // 789 ms before querying.
        synchronized (this) {
            try {
                wait(789);
            } catch (Exception e) {
                // just not important
            }
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("in_app", new BillingHelper(restore.activity).getPurchases());
        data.put("migration", queryMigratedProducts());
        return data;
    }

    private HashSet queryMigratedProducts() {
        HashSet<CatalogItem> items = new HashSet<>();
        // Each account is queried separately; one that throws is skipped and the rest still count.
        // The set keeps an item once even when several accounts or products resolve to it.
        for (int i = 0; i < restore.accounts.length; i++) {
            Collection<Product> products;
            try {
                GoogleWalletPurchases query = new GoogleWalletPurchases();
                products = query.getPurchases(restore.accounts[i].name).getProducts();
            } catch (Exception e) {
                // skip accounts whose purchases can't be queried
                continue;
            }
            for (Product product : products) {
                Catalog catalog = Catalog.getInstance();
                // Products are matched first by numeric id, then by package name; ones found
                // neither way are dropped.
                CatalogItem item = catalog.findProductById(String.valueOf(product.getId()));
                if (item == null) {
                    item = catalog.findProductByKey(product.getPackage_name());
                }
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return queryInBackground();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (result instanceof Exception) {
            if (restore.progressDialog != null) {
                restore.progressDialog.dismiss();
            }
            restore.handleResult(new Pair<AccountResult, Object>(AccountResult.ERROR, restore.activity.getString(R.string.restore_purchasing_in_app_error)));
        } else {
            HashMap<String, Object> data = (HashMap<String, Object>) result;
            BillingHelper.PurchasesResult purchasesResult = (BillingHelper.PurchasesResult) data.get("in_app");
            // The sync manager is stored on the flow so stop can end the sync; its callback
            // receives the same data map and adds its own results.
            if (purchasesResult.error == null) {
                //now sync products
                restore.syncManager = new PurchaseSyncManager(restore.activity.getApplicationContext(), new PurchaseSyncCallback(this, data));
                PurchaseSyncManager.startSync(restore.syncManager, (BillingHelper.PurchasesResult) data.get("in_app"), (HashSet) data.get("migration"));
            } else {
                if (restore.progressDialog != null) {
                    restore.progressDialog.dismiss();
                }
                restore.handleResult(new Pair<AccountResult, Object>(AccountResult.ERROR, restore.activity.getString(R.string.restore_purchasing_in_app_error)));
            }
        }
    }

}
