/*
 * Routes in-app purchases through one shared manager. startPurchase cancels any running flow,
 * builds a Google or Samsung PurchaseFlow from StoreType.current and starts it. Activity results
 * then go to that flow until it finishes or is cancelled. On success, notifySuccess records the
 * purchase, tells each registered listener and shows a message.
 */
package com.mw.dictionaries;

import android.app.Activity;
import android.content.Intent;

import com.evrivo.core.StoreType;

import java.util.HashSet;
import java.util.Iterator;

public final class BillingManager {

    private static BillingManager instance;

    /**
     * Registered listeners. Because this is a set, adding the same listener twice keeps only one
     * entry.
     */
    private HashSet listeners = new HashSet(2);

    /**
     * The flow currently in progress, or null. PurchaseFlow.onResult clears it when that flow
     * finishes.
     */
    PurchaseFlow activeFlow;

    private BillingManager() {
        // singleton
    }

    public static BillingManager getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) instance = new BillingManager();
        return instance;
    }

    static void onPurchaseSuccess(final Activity activity, final CatalogItem product) {
        notifySuccess(activity, product, activity.getString(R.string.in_app_buy_successfull));
    }

    static void notifySuccess(Activity activity, CatalogItem product, String message) {
        // Activation runs before the listeners are called, so the purchase is already stored when
        // they hear of it.
        PurchaseType.activate(activity, product);
        final Iterator i = getInstance().listeners.iterator();
        while (i.hasNext()) {
            final ProductUpdateListener listener = (ProductUpdateListener) i.next();
            listener.onProductUpdated(product);
        }
        DialogUtils.showMessage(activity, message, null, product);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled flow gets no further results.
        if (activeFlow != null && !activeFlow.cancelled) {
            activeFlow.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void startPurchase(Activity activity, CatalogItem product) {
        // Any earlier flow is cancelled first, so only one purchase runs at a time.
        cancelPurchase();
        PurchaseFlow flow = null;
        switch (StoreType.current) {
            case GOOGLE:
                flow = new GooglePurchaseFlow(activity, product);
                break;
            case SAMSUNG:
                flow = new SamsungPurchaseFlow(activity, product);
                break;
            default:
                throw new IllegalArgumentException();
        }
        activeFlow = flow;
        activeFlow.startBilling();
    }

    public final void addListener(ProductUpdateListener listener) {
        listeners.add(listener);
    }

    public final void cancelPurchase() {
        if (activeFlow != null) {
            // The flag is set before cancel(), so a result that still arrives is dropped by
            // onResult.
            activeFlow.cancelled = true;
            activeFlow.cancel();
            activeFlow = null;
        }
    }

    public final void removeListener(ProductUpdateListener listener) {
        listeners.remove(listener);
    }

}
