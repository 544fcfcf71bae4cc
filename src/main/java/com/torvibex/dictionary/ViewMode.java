package com.torvibex.dictionary;

/**
 * What TranslateActivity shows: an article, or the morphology of an entry.
 */
public enum ViewMode {
    ARTICLE,
    MORPHO
}
