package com.evrivo.core;

import android.content.Context;

import com.evrivo.brand.DictionaryBrand;

/**
 * Sets up what the screens need once the engine has opened its dictionaries: the publisher's brand.
 */
public final class EngineInitializer {

    public static void init(Context context) {
        DictionaryBrand.initialize(context);
    }
}
