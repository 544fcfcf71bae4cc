/*
 * Runs a Google Play purchase for one product. It sends a billing request through BillingHelper,
 * then turns the activity result that comes back into a SUCCESS, ERROR or CANCELED outcome for
 * PurchaseFlow.onResult.
 */
package com.mw.dictionaries;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.torvibex.vending.BillingHelper;

import java.util.ArrayList;

final class GooglePurchaseFlow extends PurchaseFlow {

    GooglePurchaseFlow(Activity activity, CatalogItem product) {
        super(activity, product);
    }

    @Override
    protected final void startBilling() {
        ArrayList<String> productIds = new ArrayList<String>(1);
        productIds.add(product.id);
        // This request code must match the one checked in onActivityResult.
        BillingHelper.performRequest(activity, 666, productIds);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 666) return;
        // RESULT_OK counts as success without reading the returned data.
        if (resultCode == Activity.RESULT_OK) {
            onResult(new Pair(AccountResult.SUCCESS, activity.getString(R.string.in_app_buy_successfull)));
        } else if (data != null && data.hasExtra("BILLING_RESULT")) {
            switch ((BillingHelper.Error) data.getSerializableExtra("BILLING_RESULT")) {
                case USER_CANCELED:
                    onResult(new Pair(AccountResult.CANCELED, AccountResult.CANCELED));
                    break;
                case ALREADY_OWNED:
                    // An already owned item is treated as a success, so the product is activated
                    // again.
                    onResult(new Pair(AccountResult.SUCCESS, activity.getString(R.string.in_app_buy_allready_owned)));
                    break;
                case ITEM_UNAVAILABLE:
                    onResult(new Pair(AccountResult.ERROR, activity.getString(R.string.in_app_buy_item_unavailable)));
                    break;
                default:
                    onResult(new Pair(AccountResult.ERROR, activity.getString(R.string.in_app_buy_error)));
                    break;
            }
        } else {
            // A failure with no BILLING_RESULT extra is reported as a generic error.
            onResult(new Pair(AccountResult.ERROR, activity.getString(R.string.in_app_buy_error)));
        }
    }

    /**
     * There is nothing to release here; cancellation works through the base class's cancelled
     * flag.
     */
    @Override
    protected final void cancel() {
    }

}
