/*
 * Deferred selection task: it captures an index and an item when created and hands both to the
 * activity's item handler, which is read at run time.
 */
package com.torvibex.dictionary;

import com.evrivo.core.adapter.AdapterItem;

final class ResultSelectRunnable implements Runnable {

    final DictionaryActivity activity;
    final int index;
    final AdapterItem item;

    ResultSelectRunnable(DictionaryActivity dictionaryActivity, int index, AdapterItem item) {
        activity = dictionaryActivity;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.itemHandler.handle(index, item);
    }
}
