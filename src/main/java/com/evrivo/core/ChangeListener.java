package com.evrivo.core;

/**
 * Told when the loaded dictionaries change.
 */
public interface ChangeListener {
    void onChange();
}
