/*
 * Callback for a catalog product update; ProductFragment redraws when it fires.
 */
package com.mw.dictionaries;

public interface ProductUpdateListener {

    //~ Methods ----------------------------------------------------------------

    void onProductUpdated(CatalogItem item);

}
