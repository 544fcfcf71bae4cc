/*
 * Opens SharedPreferences in private mode for the given context, using one of the four file names
 * below.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop's private preference files, one per kind of state.
 */
public final class PreferencesProvider {
    public static final String ProductState = "product_state";
    public static final String BuyState = "buy_state";
    public static final String Bases = "bases";
    public static final String Catalog = "catalog";

    /**
     * Any name is accepted, not only the constants; within the app, the same name always refers to
     * the same preference file.
     */
    public static SharedPreferences getPreferences(Context c, String name) {
        return c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
