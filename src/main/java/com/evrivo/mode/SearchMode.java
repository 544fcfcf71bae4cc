package com.evrivo.mode;

import com.evrivo.core.search.SearchType;

/**
 * The special search an input dialog is for.
 */
public final class SearchMode {

    private final SearchType type;

    public SearchMode(SearchType type) {
        this.type = type;
    }

    public SearchType getType() {
        return type;
    }
}
