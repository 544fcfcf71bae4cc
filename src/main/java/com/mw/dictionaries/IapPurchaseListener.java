/*
 * Receives the result of querying the billing service for available products and either starts a
 * purchase or reports a failure back to the owning purchase flow. On a query error, or when no
 * store key can be resolved for the flow's product, it disposes billing, dismisses the progress
 * dialog and passes an error to handleError. On success it hands the resolved key to the billing
 * buy call with a BuyCompleteListener that holds this listener. handleError maps the two
 * cancellation codes to CANCELED, an already-bought product to SUCCESS with a message, and every
 * other code to ERROR with a mapped message string.
 */
package com.mw.dictionaries;

import android.util.Pair;

import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.results.BaseResult;
import com.torvibex.vending.samsung.results.PurchasedAndAvaliableIAP;
import com.torvibex.vending.samsung.results.listeners.IPurchasedAndAvaliableIAP;

/**
 * Listener for IAP purchase process.
 */
final class IapPurchaseListener implements IPurchasedAndAvaliableIAP {
    
    final SamsungPurchaseFlow host;
    
    /**
     * Constructor.
     * @param host Purchase flow
     */
    IapPurchaseListener(final SamsungPurchaseFlow host) {
        this.host = host;
    }

    @Override
    public final void purchasedAndAvaliableIAP(
        final PurchasedAndAvaliableIAP result) {
        // On a query error, key resolution is skipped and avaliableResult is not read.
        if (result.error != null) {
            host.disposeBilling();
            host.progressDialog.dismiss();
            handleError(new BaseResult(result.error));
        } else {       
            final String skuKey = PurchaseErrorMapper
                .resolveKey(PurchaseErrorMapper.toProductKey(
                    result.avaliableResult.avaliable), host.product.productId);            
            // result.error is already known to be null here, so the else branch runs only when no
            // key was resolved and reports PRODUCT_DOES_NOT_EXIST.
            if (result.error == null && skuKey != null) {
                host.billing
                    .buy(AppUtils.getActivity(), skuKey,
                        new BuyCompleteListener(
                            this, 
                            skuKey));
            } else {
                host.disposeBilling();   
                host.progressDialog.dismiss();
                handleError(result.error == null 
                    ? new BaseResult(Billing.Error.PRODUCT_DOES_NOT_EXIST)
                        : result);
            }
        }
    }
    
    /**
     * Handle error and translate it to a UI message.
     * @param result Result
     */
    public final void handleError(final BaseResult result) {
        if (result.error == Billing.Error.AUTHENTICATION_CANCELED 
            || result.error == Billing.Error.PAYMENT_CANCELLED) {
            host.onResult(new Pair(
                AccountResult.CANCELED, 
                AccountResult.CANCELED)); 
        } else if (result.error == Billing.Error.ALREADY_PURCHASED) { 
            // Buying something already owned is reported as success, with an explanatory message
            // as the second element of the pair.
            host.onResult(new Pair(
                AccountResult.SUCCESS,
                host.activity.getString(R.string.iap_error_already_purchased)));
        } else {
            host.onResult(new Pair(
                AccountResult.ERROR, 
                host.activity.getString(
                    PurchaseErrorMapper.toMessageResId(result.error))));
        }        
    }
}
