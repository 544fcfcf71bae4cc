// Stand-in for the Samsung billing service's result base (see helper/Billing).
package com.torvibex.vending.samsung.results;

import com.torvibex.vending.samsung.helper.Billing;

public class BaseResult {
    public final Billing.Error error;

    public BaseResult(Billing.Error error) {
        this.error = error;
    }
}
