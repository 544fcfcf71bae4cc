/*
 * Maps each dictionary or sound kind to its section of a catalog item's JSON ("dict", "demo_dict",
 * "sound_1", "sound_2"). From that section it derives file names, URLs, sizes and versions. Each
 * getter reads the section through CatalogItem.getJson, while isAvailable reports whether the
 * section exists at all. A missing string key comes back from org.json's optString as an empty
 * string, and a missing size comes back from optLong as 0.
 */
package com.mw.dictionaries;

import org.json.JSONObject;

public enum DictionaryType {
    DICT,
    DEMO_DICT,
    SOUND1,
    SOUND2;

    /**
     * The asset folder that holds the bundled copy. Only DICT and DEMO_DICT have one; the sound
     * kinds return null.
     */
    final String getFolderName() {
        switch (this) {
            case DICT:
                return "promo";
            case DEMO_DICT:
                return "demo";
            default:
                return null;
        }
    }

    /**
     * Builds the versioned name "<prc_id>_<version>.sdc", with "_demo" before the extension for
     * DEMO_DICT. For example, prc_id "abc" and version "3" give "abc_3.sdc" or "abc_3_demo.sdc". A
     * missing version gives "abc_.sdc".
     */
    public final String getFileName(CatalogItem dict) {
        switch (this) {
            case DICT:
                final JSONObject dictJson = dict.getJson("dict");
                return dictJson.optString("prc_id") + "_" + dictJson.optString("version") + ".sdc";
            case DEMO_DICT:
                final JSONObject demoDictJson = dict.getJson("demo_dict");
                return demoDictJson.optString("prc_id") + "_" + demoDictJson.optString("version") + "_demo.sdc";
            case SOUND1:
                final JSONObject snd1Json = dict.getJson("sound_1");
                return snd1Json.optString("prc_id") + "_" + snd1Json.optString("version") + ".sdc";
            case SOUND2:
                final JSONObject snd2Json = dict.getJson("sound_2");
                return snd2Json.optString("prc_id") + "_" + snd2Json.optString("version") + ".sdc";
            default:
                // Every constant has a case, so this is reached only if a constant is added
                // without one.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Builds the unversioned name "<prc_id>.sdc", which is the bundled asset name
     * DictionaryCopyTask reads.
     */
    final String getIdFileName(CatalogItem dict) {
        switch (this) {
            case DICT:
                return dict.getJson("dict").optString("prc_id") + ".sdc";
            case DEMO_DICT:
                return dict.getJson("demo_dict").optString("prc_id") + ".sdc";
            case SOUND1:
                return dict.getJson("sound_1").optString("prc_id") + ".sdc";
            case SOUND2:
                return dict.getJson("sound_2").optString("prc_id") + ".sdc";
            default:
                throw new IllegalArgumentException();
        }
    }

    final String getPrcId(CatalogItem dict) {
        switch (this) {
            case DICT:
                return dict.getJson("dict").optString("prc_id");
            case DEMO_DICT:
                return dict.getJson("demo_dict").optString("prc_id");
            case SOUND1:
                return dict.getJson("sound_1").optString("prc_id");
            case SOUND2:
                return dict.getJson("sound_2").optString("prc_id");
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Dictionaries read the "url" key, while sound packs read the "amazon_url" key.
     */
    final String getUrl(CatalogItem dict) {
        switch (this) {
            case DICT:
                return dict.getJson("dict").optString("url");
            case DEMO_DICT:
                return dict.getJson("demo_dict").optString("url");
            case SOUND1:
                return dict.getJson("sound_1").optString("amazon_url");
            case SOUND2:
                return dict.getJson("sound_2").optString("amazon_url");
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The declared size from the section, or 0 when the key is missing or not a number.
     */
    final long getSize(CatalogItem dict) {
        switch (this) {
            case DICT:
                return dict.getJson("dict").optLong("size");
            case DEMO_DICT:
                return dict.getJson("demo_dict").optLong("size");
            case SOUND1:
                return dict.getJson("sound_1").optLong("size");
            case SOUND2:
                return dict.getJson("sound_2").optLong("size");
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Checks only that the section exists; the other getters read the section without this check.
     */
    public final boolean isAvailable(CatalogItem dict) {
        switch (this) {
            case DICT:
                return dict.has("dict");
            case DEMO_DICT:
                return dict.has("demo_dict");
            case SOUND1:
                return dict.has("sound_1");
            case SOUND2:
                return dict.has("sound_2");
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The same version string that getFileName puts into the versioned name.
     */
    final String getVersion(CatalogItem dict) {
        switch (this) {
            case DICT:
                return dict.getJson("dict").optString("version");
            case DEMO_DICT:
                return dict.getJson("demo_dict").optString("version");
            case SOUND1:
                return dict.getJson("sound_1").optString("version");
            case SOUND2:
                return dict.getJson("sound_2").optString("version");
            default:
                throw new IllegalArgumentException();
        }
    }
}
