package com.evrivo.core;

/**
 * The store this build targets.
 */
public enum StoreType {
    GOOGLE,
    SAMSUNG;

    public static final StoreType current = GOOGLE;
}
