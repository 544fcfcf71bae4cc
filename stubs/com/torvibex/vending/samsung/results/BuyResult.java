// Stand-in for the Samsung billing service's buy result (see helper/Billing).
package com.torvibex.vending.samsung.results;

import com.torvibex.vending.samsung.helper.Billing;

public class BuyResult extends BaseResult {
    public final ItemVo purchase;
    public final ItemVo buy;

    public BuyResult(Billing.Error error, ItemVo purchase, ItemVo buy) {
        super(error);
        this.purchase = purchase;
        this.buy = buy;
    }
}
