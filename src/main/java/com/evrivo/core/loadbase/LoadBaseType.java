package com.evrivo.core.loadbase;

/**
 * Kind of an extra base a dictionary can load.
 */
public enum LoadBaseType {
    SOUND
}
