// Stand-in for the Samsung billing service's bought-and-on-offer callback (see helper/Billing).
package com.torvibex.vending.samsung.results.listeners;

import com.torvibex.vending.samsung.results.PurchasedAndAvaliableIAP;

public interface IPurchasedAndAvaliableIAP {
    void purchasedAndAvaliableIAP(PurchasedAndAvaliableIAP result);
}
