/*
 * Stand-in for the legacy purchase server client, which cannot be had. The stand-in server knows
 * no purchases: every account gets an empty product list.
 */
package com.evrivo.migration;

import java.util.ArrayList;
import java.util.Collection;

public class GoogleWalletPurchases {

    /** The server's answer for one account. */
    public static class PurchasesResponse {

        private final Collection<Product> products;

        PurchasesResponse(Collection<Product> products) {
            this.products = products;
        }

        public Collection<Product> getProducts() {
            return products;
        }
    }

    public PurchasesResponse getPurchases(String accountName) throws Exception {
        return new PurchasesResponse(new ArrayList<Product>());
    }
}
