package com.torvibex.dictionary;

/**
 * Page to show next in TranslateActivity: the current entry, or its neighbour in the word list.
 */
public enum PageDirection {
    CURRENT,
    FORWARD,
    BACKWARD
}
