/*
 * Declares three package-private constants with no behavior of their own.
 */
package com.mw.dictionaries;

enum SyncMode {
    NORMAL,
    UPDATE,
    CHECK
}
