package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvibex.dictionary.WordEntry;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryHost;
import com.evrivo.core.SearchResult;

/**
 * List adapter over a dictionary's word list that can highlight the row found by typing.
 */
public abstract class WordListAdapter extends BaseAdapter {

    protected final Context context;
    protected final Dictionary dictionary;
    protected final WordEntry entry;
    protected final boolean word;
    /** -1 while no row is highlighted. */
    private int highlightPosition = -1;

    public WordListAdapter(Context context, Dictionary dictionary, WordEntry entry, boolean word) {
        this.context = context;
        this.dictionary = dictionary;
        this.entry = entry;
        this.word = word;
    }

    public abstract DictionaryHost getHost();

    public void highlight(SearchResult result) {
        highlightPosition = result.position;
        notifyDataSetChanged();
    }

    public void clearHighlight() {
        highlightPosition = -1;
        notifyDataSetChanged();
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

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
