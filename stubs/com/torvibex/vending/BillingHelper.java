// Stand-in for the Google Play billing service. It answers unpaid: no purchases, no product
// details, and a purchase request comes back cancelled, handed to the activity's onActivityResult
// as the store's screen does. Only a test's own call to setPurchases gives purchases.
package com.torvibex.vending;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
     * The store's details (prices) of the given products: none.
     */
    public ArrayList<ProductDetails> getProductDetails(ArrayList<String> productIds) {
        return new ArrayList<>();
    }

    /**
     * The result comes back on the main thread through the activity's onActivityResult, the way
     * the store's screen answers: OK when every requested product is among the set purchases,
     * else cancelled.
     */
    public static void performRequest(final Activity activity, final int requestCode, ArrayList<String> productIds) {
        boolean owned = !productIds.isEmpty();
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
                deliverResult(activity, requestCode, resultCode, data);
            }
        });
    }

    /**
     * Calls the activity's onActivityResult, as the system does when the store's screen finishes;
     * a finishing activity gets nothing.
     */
    public static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity.isFinishing()) return;
        try {
            final Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
