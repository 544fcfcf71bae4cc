package com.torvibex.dictionary;

/**
 * Mutable search entry; only key is fixed after construction, and __selected and __suggestion
 * start as false and null.
 */
public final class WordEntry {

    public String  __query      = null;
    public int     __position   = 0;
    public int     __length     = 0;
    public boolean __selected   = false;
    public String  __suggestion = null;
    public final String key;

    public WordEntry(String query, int position, int length, String key) {
        __query = query;
        __position = position;
        __length = length;
        this.key = key;
    }
}
