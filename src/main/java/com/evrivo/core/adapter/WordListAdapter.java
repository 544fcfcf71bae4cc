/*
 * Adds one highlighted row to the word adapter. highlight stores the result's position and
 * clearHighlight resets it to -1. Each change redraws the list so getView can mark the row
 * selected.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.dictionary.WordEntry;
import com.evrivo.core.Dictionary;
import com.evrivo.core.SearchResult;

/**
 * List adapter over a dictionary's word list that can highlight the row found by typing.
 */
public abstract class WordListAdapter extends WordAdapter {

    /** -1 while no row is highlighted. */
    private int highlightPosition = -1;

    public WordListAdapter(Context context, Dictionary dictionary, WordEntry entry, boolean word) {
        // The controller is passed as null, so this adapter holds none.
        super(context, dictionary, entry, null, word);
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Selected is set on every row, true or false, so a recycled view does not keep an old
        // highlight.
        view.setSelected(position == highlightPosition);
        return view;
    }
}
