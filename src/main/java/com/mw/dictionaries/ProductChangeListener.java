package com.mw.dictionaries;

/**
 * Told when the licence of the shown product changes.
 */
public interface ProductChangeListener {

    void onLicenseChanged();
}
