package com.mw.dictionaries;

/**
 * Outcome of a purchase or restore request, the first slot of the result pair.
 */
public enum AccountResult {
    SUCCESS,
    ERROR,
    CANCELED
}
