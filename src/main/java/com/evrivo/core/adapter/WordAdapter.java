/*
 * Backs a list view with the dictionary's words. The row count is the dictionary's word count,
 * each row id is its position, and each row's item is a WordItem the dictionary builds from the
 * word at that position. getView draws one text line per row and greys out locked entries;
 * subclasses supply the host.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvibex.dictionary.WordEntry;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.DictionaryHost;
import com.evrivo.core.WordItem;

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

    /**
     * The WordItem of the row's word in the dictionary's selected list.
     */
    @Override
    public Object getItem(int position) {
        // A fresh WordItem is built on every call, so each row drawn by getView costs a word read
        // plus an item build.
        return dictionary.getWordItem(dictionary.getWord(position), position, false);
    }

    /**
     * One line with the word; a locked entry is shown disabled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; otherwise simple_list_item_1 is inflated, whose root is
        // a TextView, which makes the cast hold.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        WordItem item = (WordItem) getItem(position);
        view.setText(item.getWord());
        // Enabled is set from the lock flag every time, so a recycled view never keeps the state
        // of its previous row.
        view.setEnabled(!item.isLocked());
        return view;
    }
}
