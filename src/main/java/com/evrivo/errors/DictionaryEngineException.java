package com.evrivo.errors;

/**
 * The engine failed on a request.
 */
public class DictionaryEngineException extends Exception {

    public DictionaryEngineException(String message) {
        super(message);
    }
}
