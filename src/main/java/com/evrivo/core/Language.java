package com.evrivo.core;

/**
 * Languages of the dictionaries: id (the engine's language id), ISO 639-1 code, ISO 639-2 tag and
 * the name of its string resource.
 */
public enum Language {
    /** A base that names no language. */
    Unknown(0, "", "und"),
    English(1, "en", "eng"),
    German(2, "de", "deu"),
    French(3, "fr", "fra"),
    Spanish(4, "es", "spa"),
    Arabic(9, "ar", "ara"),
    Hebrew(10, "he", "heb"),
    Chinese(11, "zh", "zho"),
    Japanese(12, "ja", "jpn"),
    Korean(13, "ko", "kor");

    public final int id;
    public final String code;
    public final String tag;
    public final String nameKey;

    Language(int id, String code, String tag) {
        this.id = id;
        this.code = code;
        this.tag = tag;
        this.nameKey = "lang_" + code;
    }

    /** Null when no language has the code. */
    public static Language fromCode(String code) {
        for (Language language : values()) {
            if (language.code.equalsIgnoreCase(code)) {
                return language;
            }
        }
        return null;
    }

    /** Null when no language has the id. */
    public static Language fromId(int id) {
        for (Language language : values()) {
            if (language.id == id) {
                return language;
            }
        }
        return null;
    }
}
