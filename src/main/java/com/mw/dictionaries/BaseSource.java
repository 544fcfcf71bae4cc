/*
 * Immutable holder pairing a sync mode with a key; nulls are accepted unchecked.
 */
package com.mw.dictionaries;

final class BaseSource {
    public final SyncMode mode;
    public final String key;

    public BaseSource(SyncMode mode, String key) {
        this.mode = mode;
        this.key = key;
    }
}
