/*
 * Starts a purchase. When test mode is on both globally and for this activity, it skips billing
 * and treats the product as bought at once.
 */
package com.mw.dictionaries;

import android.app.Activity;

public final class PurchaseLauncher {

    public static void launchPurchase(final Activity activity, final CatalogItem product) {
        if (TestModeSwitch.isEnabled() && TestModeSwitch.isEnabled(activity)) {
            BillingManager.getInstance().onPurchaseSuccess(activity, product);
        } else {
            BillingManager.getInstance().startPurchase(activity, product);
        }
    }

}
