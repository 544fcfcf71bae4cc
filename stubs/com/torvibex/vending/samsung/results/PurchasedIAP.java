// Stand-in for the Samsung billing service's list of bought items (see helper/Billing).
package com.torvibex.vending.samsung.results;

import com.torvibex.vending.samsung.helper.Billing;

import java.util.ArrayList;

public class PurchasedIAP extends BaseResult {
    public final ArrayList<ItemVo> purchased;

    public PurchasedIAP(Billing.Error error, ArrayList<ItemVo> purchased) {
        super(error);
        this.purchased = purchased;
    }
}
