package com.evrivo.core;

/**
 * Where a typed word falls in the current list; approximate when only a similar word was found.
 */
public final class SearchResult {
    public final int position;
    public final boolean approximate;

    public SearchResult(int position, boolean approximate) {
        this.position = position;
        this.approximate = approximate;
    }
}
