/*
 * Maps each SearchType constant's ordinal to a fixed case number from 1 to 7, so that a switch can
 * branch on a stable int even if the enum order changes.
 */
package com.torvibex.dictionary;

import com.evrivo.core.search.SearchType;

/**
 * Switch lookup table for {@link SearchType} values.
 */
final class SearchModeMap {

    /**
     * Sized from the enum when the class loads. A slot that gets no assignment stays 0; for
     * example, SEARCH_TYPE_CASES[FULL_TEXT.ordinal()] gives 2.
     */
    static final int[] SEARCH_TYPE_CASES = new int[SearchType.values().length];

    static {
        // Each assignment is guarded on its own, so a constant that is missing at run time skips
        // only its own slot.
        try {
            SEARCH_TYPE_CASES[SearchType.DEFAULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SEARCH_TYPE_CASES[SearchType.FULL_TEXT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SEARCH_TYPE_CASES[SearchType.ANAGRAM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SEARCH_TYPE_CASES[SearchType.SPELLING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            SEARCH_TYPE_CASES[SearchType.WILL_CARD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            SEARCH_TYPE_CASES[SearchType.FUZZY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            SEARCH_TYPE_CASES[SearchType.GOOGLES.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
