package com.mw.dictionaries;

/**
 * Key and alias of a catalog product.
 */
final class ProductKeys {

    /**
     * The product's key in the catalog, which is its id.
     */
    static String getKey(CatalogItem p) {
        return p.id;
    }

    /**
     * The optional "alias" of the product's dict section; null when absent.
     */
    static String getAlias(CatalogItem p) {
        return p.getJson("dict").optString("alias", null);
    }
}
