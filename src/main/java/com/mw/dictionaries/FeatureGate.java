package com.mw.dictionaries;

/**
 * Features a product offers in the dictionary.
 */
public final class FeatureGate {

    /**
     * The product's dict section says "morpho": true.
     */
    public static boolean isMorphoEnabled(CatalogItem item) {
        return item.getJson("dict").optBoolean("morpho");
    }
}
