package com.mw.dictionaries;

final class TypedValue {
    public final SyncMode mode;
    public final String key;

    public TypedValue(SyncMode mode, String key) {
        this.mode = mode;
        this.key = key;
    }
}
