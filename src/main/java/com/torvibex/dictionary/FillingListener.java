package com.torvibex.dictionary;

/**
 * Handed to each SwitcherLayout of the article switcher; keeps the owning activity.
 */
public final class FillingListener {

    final TranslateActivity activity;

    FillingListener(TranslateActivity translateActivity) {
        activity = translateActivity;
    }
}
