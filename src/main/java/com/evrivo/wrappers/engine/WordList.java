package com.evrivo.wrappers.engine;

/**
 * A word list of an open dictionary.
 */
public interface WordList {

    String getTitle(int uiLanguage, int variant);

    JNIEngine.eWordListType getType();
}
