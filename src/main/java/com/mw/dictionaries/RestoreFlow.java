/*
 * Shared state and result handling for a purchase restore. A subclass's start queries its store
 * and ends by calling handleResult with a result kind and payload. On SUCCESS the payload is a map
 * whose optional keys "in_app", "migration", "standalones", "updates" and "refund" become saved
 * purchases, a listener notification and, unless silent, a summary dialog. showProgress ties the
 * progress dialog's cancel to a logout, and stop releases what the subclass holds.
 */
package com.mw.dictionaries;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.torvibex.vending.BillingHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Restore flow. Concrete subclasses query particular stores.
 */
abstract class RestoreFlow {
    final Activity activity;

    final boolean silent;

    final Account[] accounts;

    /**
     * handleResult does nothing while this is true; AccountLoginManager.logout sets it.
     */
    boolean finished;

    /**
     * Null until showProgress runs, so silent flows never have one; callers check for null before
     * dismissing.
     */
    ProgressDialog progressDialog;

    /**
     * Package names of the standalone apps to update, from the last result; the FAQ screen hands
     * them on to RestoreMorePurchasesActivity.
     */
    ArrayList<String> updates = new ArrayList<>();

    /**
     * @param activity parent activity
     * @param accounts accounts queried for further migration
     * @param silent   in silent mode no error messages are shown and no progress dialog is displayed
     */
    RestoreFlow(Activity activity, boolean silent, Account[] accounts) {
        this.activity = activity;
        this.accounts = accounts;
        this.silent = silent;
    }

    /**
     * Starts purchasing state restoring.
     */
    protected abstract void start();

    /**
     * Allows forwarding of results.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Once results are available they are processed and stored.
     */
    protected final void handleResult(Pair<AccountResult, Object> result) {
        // clearLogin runs before the finished check, so it is called even when the result is
        // ignored.
        AccountLoginManager.getInstance().clearLogin(this);
        if (!finished) {
            switch (result.first) {
                case SUCCESS:
                    HashMap<String, Object> data = (HashMap<String, Object>) result.second;
                    BillingHelper.PurchasesResult purchasesResult = (BillingHelper.PurchasesResult) data.get("in_app");
                    // The flag is written on every successful result, whether or not anything was
                    // found.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("migration_launched_first_time",
                            true).commit();
                    boolean success = false;
                    ArrayList<CatalogItem> items = new ArrayList<>(7);
                    for (BillingHelper.PurchaseInfo info : purchasesResult.result) {
                        CatalogItem item = Catalog.getInstance().findProductById(String.valueOf(info.productId));
                        if (item != null) {
                            PurchaseType.savePurchase(activity, item, info);
                            // Every catalog-known purchase is saved and sets success, but only
                            // those with purchase state "0" are listed as restored. For example, a
                            // single purchase in state "1" gives success true and an empty list:
                            // listeners are notified with no items, and the empty-result dialog is
                            // shown.
                            if ("0".equals(info.purchaseState)) {
                                if (!items.contains(item)) {
                                    items.add(item);
                                }
                            }
                            success = true;
                        }
                    }
                    // Items from the migration set are always marked as market purchases and
                    // listed; the contains checks keep each item once across all three sources.
                    if (data.containsKey("migration")) {
                        HashSet<CatalogItem> legacyItems = (HashSet<CatalogItem>) data.get("migration");
                        for (CatalogItem item : legacyItems) {
                            PurchaseType.markMarketPurchase(activity, item);
                            if (!items.contains(item)) {
                                items.add(item);
                            }
                            success = true;
                        }
                    }
                    if (data.containsKey("standalones")) {
                        HashMap<CatalogItem, Boolean> map = (HashMap<CatalogItem, Boolean>) data.get("standalones");
                        for (Map.Entry<CatalogItem, Boolean> entry : map.entrySet()) {
                            CatalogItem item = entry.getKey();
                            Boolean isNeedToAdd = entry.getValue();
                            // Only standalones whose flag is true count.
                            if (isNeedToAdd) {
                                PurchaseType.markMarketPurchase(activity, item);
                                if (!items.contains(item)) {
                                    items.add(item);
                                }
                                success = true;
                            }
                        }
                    }
                    if (data.containsKey("updates")) {
                        // Replaced only when present, so a result without updates keeps the
                        // previous list for the FAQ screen.
                        updates = new ArrayList<String>((Collection<String>) data.get("updates"));
                    }

                    // The Google path puts no refund list; a missing one becomes empty.
                    ArrayList<CatalogItem> refundItems = (ArrayList<CatalogItem>) data.get("refund");
                    if (null == refundItems) {
                        refundItems = new ArrayList<>();
                    }
                    //update state to inform all callbacks
                    if (success || !refundItems.isEmpty()) {
                        AccountLoginManager.getInstance().notifyListeners(items, refundItems);
                    }
                    // Unless silent, an empty result shows an info dialog whose action opens the
                    // FAQ. A non-empty result lists the restored products, with buttons to close
                    // or to open the FAQ.
                    if (items.isEmpty()) {
                        if (!silent) {
                            DialogUtils.showInfoDialog(activity, android.R.drawable.ic_dialog_info, R.string.shdd_info, activity.getString(R.string.restore_purchasing_empty), activity.getString(R.string.restore_more_purchases_instruction), new ShowFaqAction(this));
                        }
                    } else {
                        // Product ids of the restored items feed the dialog's list adapter.
                        ArrayList<String> ids = new ArrayList<>(items.size());
                        for (CatalogItem item : items) {
                            ids.add(item.productId);
                        }
                        if (!silent) {
                            Dialog dialog = new AlertDialog.Builder(activity).setCancelable(true).setIcon(
                                    android.R.drawable.ic_dialog_info).setAdapter(new ProductListAdapter(activity, ids,
                                    activity), null).setTitle(activity.getString(R.string.restore_purchasing_success)).setPositiveButton(R.string.ok, new DismissClickListener()).setNeutralButton(R.string.restore_more_purchases_instruction, new NeutralClickListener(new ShowFaqFromDialogAction(this))).create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                    break;
                case ERROR:
                    if (!silent) {
                        // For ERROR the payload is the message string to show.
                        DialogUtils.showErrorDialog(activity, (String) result.second);
                    }
                    break;
                // A cancelled result only clears the login, which was done above.
                case CANCELED:
                    break;
                default:
                    // A result kind other than the three handled throws IllegalArgumentException.
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Operation is finished and all resources should be released.
     */
    protected abstract void stop();

    /**
     * Shows a progress dialog that can be cancelled with the back key.
     */
    final void showProgress() {
        // Cancelling with the back key reaches RestoreCancelListener, which logs out; touching
        // outside the dialog does not cancel it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.restore_purchasing_progress_text));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new RestoreCancelListener(this));
        progressDialog.show();
    }
}
