// Stand-in for the Google Play billing service. It answers unpaid: no purchases, and a purchase
// request comes back cancelled. Only a test's own call to setPurchases gives purchases.
package com.torvibex.vending;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mw.dictionaries.BillingManager;

import java.util.ArrayList;

public class BillingHelper {

    public enum Error {
        USER_CANCELED,
        ALREADY_OWNED,
        ITEM_UNAVAILABLE
    }

    public static class ProductDetails {
        public String productId;
        public String price;
    }

    public static class PurchaseInfo {
        public String productId;
        public String purchaseState;
        public String packageName;
        public String developerPayload;
        public String orderId;
        public String purchaseTime;
        public String purchaseToken;
    }

    public static class PurchasesResult {
        public final Error error;
        public final ArrayList<PurchaseInfo> result;

        public PurchasesResult(Error error, ArrayList<PurchaseInfo> result) {
            this.error = error;
            this.result = result;
        }
    }

    private static ArrayList<PurchaseInfo> purchases = new ArrayList<>();

    public BillingHelper(Activity activity) {
    }

    /**
     * For tests only: the purchases the service reports from now on.
     */
    public static void setPurchases(ArrayList<PurchaseInfo> list) {
        purchases = list == null ? new ArrayList<PurchaseInfo>() : list;
    }

    public PurchasesResult getPurchases() {
        return new PurchasesResult(null, new ArrayList<>(purchases));
    }

    /**
     * The result comes back on the main thread, the way the store's screen hands it to the
     * activity: OK when every requested product is among the set purchases, else cancelled.
     */
    public static void performRequest(Activity activity, final int requestCode, ArrayList<String> productIds) {
        boolean owned = true;
        for (String id : productIds) {
            boolean found = false;
            for (PurchaseInfo pi : purchases) {
                found |= id.equals(pi.productId);
            }
            owned &= found;
        }
        final int resultCode = owned ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        final Intent data = owned ? null : new Intent().putExtra("BILLING_RESULT", Error.USER_CANCELED);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BillingManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }
}
