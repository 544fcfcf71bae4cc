package com.evrivo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvibex.dictionary.WordEntry;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryHost;
import com.evrivo.core.WordItem;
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

    /**
     * The WordItem of the row's word in the dictionary's selected list.
     */
    @Override
    public Object getItem(int position) {
        return dictionary.getWordItem(dictionary.getWord(position), position, false);
    }

    /**
     * One line with the word; a locked entry is shown disabled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        WordItem item = (WordItem) getItem(position);
        view.setText(item.getWord());
        view.setEnabled(!item.isLocked());
        view.setSelected(position == highlightPosition);
        return view;
    }
}
