// Stand-in for the Samsung billing service's buy callback (see helper/Billing).
package com.torvibex.vending.samsung.results.listeners;

import com.torvibex.vending.samsung.results.BuyResult;

public interface IBuyComplete {
    void buyComplete(BuyResult e);
}
