package com.torvibex.dictionary;

/**
 * Mutable search entry; only key is fixed after construction, and selected and suggestion
 * start as false and null.
 */
public final class WordEntry {

    public String  query      = null;
    public int     position   = 0;
    public int     length     = 0;
    public boolean selected   = false;
    public String  suggestion = null;
    public final String key;

    public WordEntry(String query, int position, int length, String key) {
        this.query = query;
        this.position = position;
        this.length = length;
        this.key = key;
    }
}
