package com.evrivo.errors;

/**
 * A word could not be found.
 */
public class WordLookupException extends Exception {

    public WordLookupException(String message) {
        super(message);
    }
}
