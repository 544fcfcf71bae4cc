package com.evrivo.core.history;

/**
 * One row of the words database as the brand reads it back.
 */
public final class HistoryEntry {

    public final String word;
    public final int listId;
    public final String language;
    /** null when the entry has none. */
    public final String secondaryText;

    public HistoryEntry(String word, int listId, String language) {
        this(word, listId, language, null);
    }

    public HistoryEntry(String word, int listId, String language, String secondaryText) {
        this.word = word;
        this.listId = listId;
        this.language = language;
        this.secondaryText = secondaryText;
    }
}
