package com.evrivo.translation.api;

/**
 * The article translation of the open dictionary.
 */
public interface Translator {

    /**
     * @return true when the back key was used inside the translation.
     */
    boolean handleBack();
}
