package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvibex.dictionary.WordEntry;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.DictionaryHost;

/**
 * List adapter over the words of a dictionary, driven through the controller.
 */
public abstract class WordAdapter extends BaseAdapter {

    protected final Context context;
    protected final Dictionary dictionary;
    protected final WordEntry entry;
    protected final DictionaryController controller;
    protected final boolean word;

    public WordAdapter(Context context, Dictionary dictionary, WordEntry entry, DictionaryController controller, boolean word) {
        this.context = context;
        this.dictionary = dictionary;
        this.entry = entry;
        this.controller = controller;
        this.word = word;
    }

    public abstract DictionaryHost getHost();

    @Override
    public int getCount() {
        return dictionary.getWordCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw new UnsupportedOperationException("not written yet");
    }
}
