/*
 * Word listener that scrolls the list to the received word and records that position as the
 * selected one.
 */
package com.torvibex.dictionary;

import com.evrivo.core.WordListener;

final class WordIndexListener implements WordListener {

    final DictionaryActivity activity;

    WordIndexListener(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void onWord(String word) {
        if (word != null) {
            int wordIndex = activity.getWordPositions().positionOf(word);
            // A result of -1 (not found) is still stored, but the list does not move. A null word
            // leaves everything unchanged.
            activity.selectedPosition = wordIndex;
            if (wordIndex != -1) {
                activity.listView.setSelection(wordIndex);
            }
        }
    }
}
