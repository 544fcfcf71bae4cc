/*
 * Splits a store price string into digits, which become a numeric amount, and the remaining
 * non-separator characters, which become the currency. The original text is kept as given.
 */
package com.mw.dictionaries;

import java.text.NumberFormat;

public final class Price {

    public static final Price ZERO = new Price("0.0");

    public final String text;
    public final String currency;
    public final double amount;

    private Price(String origText) {
        String text = "";
        String currency = "";
        // Characters in the fixed separator set are dropped. So "$12.99" gives digits "1299",
        // amount 1299 and currency "$".
        for (int i = 0, len = origText.length(); i < len; i++) {
            Character c = origText.charAt(i);
            if (Character.isDigit(c)) {
                text += c;
            } else if ("\u066b\u066c'\u00a0./,:\u200e\u200f \u2019".indexOf(c) == -1) {
                currency += c;
            }
        }
        this.text = origText;
        this.amount = parseAmount(text);
        this.currency = currency.trim();
    }

    private double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (Exception e) {
        }
        // If the digits don't parse (for example, when there are none), the original text is tried
        // as a currency in the default locale. If that also fails, the amount is 0.
        try {
            return NumberFormat.getCurrencyInstance().parse(text).doubleValue();
        } catch (Exception e) {
        }
        return 0;
    }

    public static Price parse2(String text) {
        // Null or empty text returns the shared ZERO instance, so callers can recognize a missing
        // price by identity.
        return (text == null || text.length() == 0) ? ZERO : new Price(text);
    }
}
