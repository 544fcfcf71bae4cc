package com.mw.dictionaries;

/**
 * Key and alias of a catalog product.
 */
final class ProductKeys {

    /**
     * The package name of the product's standalone app, "package" of its "standalone" section;
     * null when it has none.
     */
    static String getKey(CatalogItem p) {
        return p.has("standalone") ? p.getJson("standalone").optString("package", null) : null;
    }

    /**
     * The optional "alias" of the product's dict section; null when absent.
     */
    static String getAlias(CatalogItem p) {
        return p.getJson("dict").optString("alias", null);
    }
}
