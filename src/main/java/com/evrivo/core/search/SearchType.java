package com.evrivo.core.search;

/**
 * Kind of a special search.
 */
public enum SearchType {
    DEFAULT,
    FULL_TEXT,
    ANAGRAM,
    SPELLING,
    WILL_CARD,
    FUZZY,
    GOOGLES
}
