package com.torvibex.dictionary;

/**
 * Handed to the article translator; keeps the owning activity.
 */
public final class TranslatorListener {

    final TranslateActivity activity;

    TranslatorListener(TranslateActivity translateActivity) {
        activity = translateActivity;
    }
}
