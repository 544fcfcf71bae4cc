/*
 * Compares an actual price with a reference price and derives a whole-number discount percentage
 * from their amounts.
 */
package com.mw.dictionaries;

public final class PriceComparison {
    public final Price actual;
    public final Price reference;
    public final int discountPercent;

    public PriceComparison(Price price1, Price price2) {
        actual = price1;
        reference = price2;
        // discount in percent, rounded down to a multiple of 5
        int tmpDiscount = 0;
        // Equal amounts, or a zero on either side, give no discount. For example, 799 against 999
        // is 79.98%, a difference of 20.02, rounded down to 20.
        if (actual.amount != reference.amount && actual.amount != 0 && reference.amount != 0) {
            if (actual.amount / reference.amount * 100 >= 1) {
                double diff = 100 - actual.amount / reference.amount * 100;
                tmpDiscount = (int) (diff - (diff % 5));
            }
        }
        discountPercent = tmpDiscount;
    }
}
