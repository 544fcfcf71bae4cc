/*
 * Four possible states of a dictionary file, with no behavior attached.
 */
package com.mw.dictionaries;

public enum DictionaryState {
    MISSED,
    ASSETS,
    DOWNLOADED,
    DOWNLOADING
}
