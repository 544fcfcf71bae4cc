/*
 * Word adapter for the dictionary screen that passes the context, dictionary, entry, controller
 * and flag unchanged to WordAdapter, and reports the owning activity as its host.
 */
package com.torvibex.dictionary;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.DictionaryHost;
import com.evrivo.core.adapter.WordAdapter;

final class DictionaryHostAdapter extends WordAdapter {

    final DictionaryActivity activity;

    DictionaryHostAdapter(DictionaryActivity dictionaryActivity
            , Context context,
                          Dictionary dictionary,
                          WordEntry wordEntry,
                          DictionaryController dictionaryController,
                          boolean word) {
        super(context, dictionary, wordEntry, dictionaryController, word);
        activity = dictionaryActivity;
    }

    /**
     * Returns the final activity field set at construction, so the adapter's host is always the
     * screen that created it.
     */
    @Override
    public final DictionaryHost getHost() {
        return activity;
    }
}
