package com.evrivo.core;

/**
 * Told about the word typed into the search field.
 */
public interface WordListener {
    void onWord(String word);
}
