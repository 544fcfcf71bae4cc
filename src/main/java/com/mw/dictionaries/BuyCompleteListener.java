/*
 * Receives the result of a store purchase for one item id and reports it to the host of the
 * IapPurchaseListener. Success is reported only when both the purchase record and the buy record
 * name the expected item; any other outcome goes to handleError.
 */
package com.mw.dictionaries;

import android.util.Pair;

import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.results.BaseResult;
import com.torvibex.vending.samsung.results.BuyResult;
import com.torvibex.vending.samsung.results.listeners.IBuyComplete;

final class BuyCompleteListener implements IBuyComplete {

    //~ Member variables -------------------------------------------------------

    final String      itemId;
    final IapPurchaseListener purchaseOwner;

    //~ Constructors -----------------------------------------------------------

    BuyCompleteListener(IapPurchaseListener aPurchaseOwner, String anItemId) {
        purchaseOwner = aPurchaseOwner;
        itemId        = anItemId;
    }

    //~ Methods ----------------------------------------------------------------

    @Override
    public final void buyComplete(BuyResult e) {

        // Billing is released and the progress dialog is dismissed before the result is checked,
        // so both also happen on errors.
        purchaseOwner.host.disposeBilling();
        purchaseOwner.host.progressDialog.dismiss();
        // A result that carries an error is passed on unchanged. A result with no error, but whose
        // purchase or buy item differs from itemId, is replaced by an UNDEFINED billing error.
        if (e.error != null) {
            purchaseOwner.handleError(e);
        } else if (e.purchase.getItemId().equals(itemId)
                       && e.buy.getItemId().equals(itemId)) {
            // The host gets a SUCCESS pair together with the localized success message.
            purchaseOwner.host.onResult(new Pair(AccountResult.SUCCESS,
                                          purchaseOwner.host.activity.getString(R.string.in_app_buy_successfull)));
        } else {
            purchaseOwner.handleError(new BaseResult(Billing.Error.UNDEFINED));
        }
    }

}
