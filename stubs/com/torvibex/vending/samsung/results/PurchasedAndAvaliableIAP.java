// Stand-in for the Samsung billing service's bought-and-on-offer answer (see helper/Billing).
package com.torvibex.vending.samsung.results;

import com.torvibex.vending.samsung.helper.Billing;

import java.util.ArrayList;

/**
 * Pairs an error, which the stub's Billing always sets to null, with the item list wrapped in an
 * AvailableResult; Billing fills that list with its bought items.
 */
public class PurchasedAndAvaliableIAP extends BaseResult {

    public static class AvailableResult {
        public final ArrayList<ItemVo> avaliable;

        public AvailableResult(ArrayList<ItemVo> avaliable) {
            this.avaliable = avaliable;
        }
    }

    public final AvailableResult avaliableResult;

    public PurchasedAndAvaliableIAP(Billing.Error error, ArrayList<ItemVo> avaliable) {
        super(error);
        this.avaliableResult = new AvailableResult(avaliable);
    }
}
