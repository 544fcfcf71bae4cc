/*
 * Lists the four kinds of catalog section.
 */
package com.mw.dictionaries;

public enum CatalogSection {
    SECTION,
    CATALOG_FILTER,
    NEWS,
    SERIAL_NUMBER
}
