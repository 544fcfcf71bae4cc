package com.evrivo.core;

/**
 * Registration mode of the engine; the ordinal is the numeric mode given to the dictionaries.
 */
public enum RegistrationMode {
    regDemo,
    regSuper
}
