package com.evrivo.core;

import android.content.Context;

import com.mw.dictionaries.Catalog;

import java.util.Locale;

/**
 * Publisher and language ids of this build.
 */
public final class BuildIds {

    /**
     * The catalog's "brand" named as a Publisher, its ordinal; -1 when it names none.
     */
    public static int getPublisherId(Context context) {
        String brand = Catalog.getInstance().getBrand();
        for (Publisher publisher : Publisher.values()) {
            if (publisher.name().equalsIgnoreCase(brand)) {
                return publisher.ordinal();
            }
        }
        return -1;
    }

    /**
     * Language id of the device language; English when it is not a dictionary language.
     */
    public static int getUiLanguage() {
        Language language = Language.fromCode(Locale.getDefault().getLanguage());
        return language != null ? language.id : Language.English.id;
    }

    /**
     * Language id of an engine list type: the engine numbers its language lists by language id.
     */
    public static int toLanguageId(int listType) {
        return listType;
    }
}
