package com.evrivo.translation;

/**
 * How a list item is opened: from the word list or from a search list. The ordinal goes to the
 * dictionary.
 */
public enum SearchMode {
    WORD_LIST,
    SEARCH_LIST
}
