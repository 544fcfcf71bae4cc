package com.evrivo.core.ui;

import android.widget.TextView;

/**
 * A chosen result row: its index (-1 for none), the field holding its text, and whether it is a
 * sound link.
 */
public final class SearchResult {

    public final int index;
    public final TextView textField;
    public final boolean soundLink;

    public SearchResult(int index, TextView textField, boolean soundLink) {
        this.index = index;
        this.textField = textField;
        this.soundLink = soundLink;
    }
}
