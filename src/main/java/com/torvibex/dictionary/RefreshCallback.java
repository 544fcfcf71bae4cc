/*
 * Change listener that reloads the dictionary screen each time it is told of a change.
 */
package com.torvibex.dictionary;

import com.evrivo.core.ChangeListener;

final class RefreshCallback implements ChangeListener {

    final DictionaryActivity activity;

    RefreshCallback(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void onChange() {
        activity.reload();
    }
}
