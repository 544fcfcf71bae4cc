/*
 * Task that, when run, asks the owning activity to update its search with a null query.
 */
package com.torvibex.dictionary;

final class ClearSearchRunnable implements Runnable {

    final DictionaryActivity activity;

    ClearSearchRunnable(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void run() {
        activity.updateSearch(null);
    }
}
