package com.evrivo.core;

/**
 * How this build is made; the Samsung billing mode and the trial test switch depend on it.
 */
public enum BuildMode {
    RELEASE,
    TEST;

    public static final BuildMode current = RELEASE;
}
