package com.evrivo.wrappers.engine;

/**
 * Alphabet of a list or a text, as the engine reports it by number.
 */
public enum AlphabetType {
    EAlphabet_Unknown(0),
    EAlphabet_Chin_Hierogliph(1),
    EAlphabet_Kore_Hangul(2),
    EAlphabet_Japa_Kana(3),
    EAlphabet_Japa_Kanji(4);

    private final int value;

    AlphabetType(int value) {
        this.value = value;
    }

    /**
     * A number the enum does not know gives EAlphabet_Unknown.
     */
    public static AlphabetType fromValue(int value) {
        for (AlphabetType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return EAlphabet_Unknown;
    }
}
