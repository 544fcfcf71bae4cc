/*
 * List dialog click handler that dismisses the dialog and looks up the tapped entry.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;

import java.util.ArrayList;

final class LookupItemClickListener implements DialogInterface.OnClickListener {

    final DictionaryActivity activity;
    final ArrayList items;

    LookupItemClickListener(DictionaryActivity dictionaryActivity, ArrayList items) {
        activity = dictionaryActivity;
        this.items = items;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
        // The tapped row index reads items directly, so rows must follow the list's order and each
        // item must be a String, or the cast fails.
        activity.lookUp((String) items.get(which));
    }
}
