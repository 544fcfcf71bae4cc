/*
 * Outcome of a serial check: SUCCESS and BAD both store an end date, while ERROR changes nothing.
 */
package com.mw.dictionaries;

public enum CheckResult {
    SUCCESS,
    ERROR,
    BAD
}
