// Stand-in for the Samsung billing service's bought-items callback (see helper/Billing).
package com.torvibex.vending.samsung.results.listeners;

import com.torvibex.vending.samsung.results.PurchasedIAP;

public interface IPurchasedIAP {
    void purchasedIAP(PurchasedIAP purchasedIAP);
}
