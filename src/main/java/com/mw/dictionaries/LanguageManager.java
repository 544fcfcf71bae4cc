/*
 * Process-wide singleton holding a set of ProductChangeListener objects, which screens add and
 * remove through addListener and removeListener.
 */
package com.mw.dictionaries;

import java.util.HashSet;

/**
 * Registry of the screens that follow the interface language.
 */
public final class LanguageManager {
    private static LanguageManager instance;
    /**
     * A set, so adding the same listener twice keeps one entry, and removing one that is absent
     * does nothing.
     */
    private final HashSet<ProductChangeListener> listeners = new HashSet<ProductChangeListener>(2);

    public static LanguageManager getInstance() {
        // Created lazily on the first call, with no synchronization.
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public final void addListener(ProductChangeListener l) {
        listeners.add(l);
    }

    public final void removeListener(ProductChangeListener l) {
        listeners.remove(l);
    }
}
