package com.torvibex.dictionary;

/**
 * How the current dictionary was launched: purchased, in the promo trial, or as a demo.
 */
public enum LicenseType {
    FULL,
    PROMO,
    DEMO
}
