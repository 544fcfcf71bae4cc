/*
 * Task that calls the activity's refresh each time it runs, and holds no other state.
 */
package com.torvibex.dictionary;

final class RefreshRunnable implements Runnable {

    final DictionaryActivity activity;

    RefreshRunnable(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void run() {
        activity.refresh();
    }
}
