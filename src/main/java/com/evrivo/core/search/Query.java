package com.evrivo.core.search;

/**
 * A special search as the user typed it.
 */
public final class Query {

    public String text;
    public final SearchType type;
    public final int options;

    public Query(String text, SearchType type, int options) {
        this.text = text;
        this.type = type;
        this.options = options;
    }

    /**
     * Trims the text; a missing text becomes empty.
     */
    public void prepare() {
        text = text == null ? "" : text.trim();
    }
}
