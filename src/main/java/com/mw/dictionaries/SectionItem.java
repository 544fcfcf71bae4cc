package com.mw.dictionaries;

/**
 * A language-search section row of the catalog list ("lang_not_found" or the results for a
 * language).
 */
final class SectionItem extends CatalogItem {
    SectionItem(String id, String lang, String altLang) {
        super(id);
        this.lang = lang;
        this.altLang = altLang;
    }
}
