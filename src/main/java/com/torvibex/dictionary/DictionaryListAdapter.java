/*
 * List adapter that forwards its context, dictionary, entry and flag to WordListAdapter, and
 * reports the owning activity as its host.
 */
package com.torvibex.dictionary;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryHost;
import com.evrivo.core.adapter.WordListAdapter;

final class DictionaryListAdapter extends WordListAdapter {

    final DictionaryActivity activity;

    DictionaryListAdapter(DictionaryActivity dictionaryActivity, Context context,
                         Dictionary dictionary,
                         WordEntry wordEntry, boolean word) {
        super(context, dictionary, wordEntry, word);
        activity = dictionaryActivity;
    }

    /**
     * Returns the activity given at construction, never another host.
     */
    @Override
    public final DictionaryHost getHost() {
        return activity;
    }
}
