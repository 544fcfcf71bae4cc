/*
 * Click handler that hides the keyboard and opens the help screen, passing the active search mode
 * in a "type" extra.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evrivo.mode.SearchMode;

final class HelpClickListener implements View.OnClickListener {

    final DictionaryActivity activity;
    final EditText editText;
    final Context context;
    final SearchMode mode;

    HelpClickListener(DictionaryActivity dictionaryActivity, EditText editText, Context context,
                      SearchMode searchMode) {
        activity = dictionaryActivity;
        this.editText = editText;
        this.context = context;
        mode = searchMode;
    }

    @Override
    public final void onClick(View view) {
        activity.hideKeyboard(editText);
        // The extra carries the enum constant's name as a string, so the help screen must map it
        // back by name, and renaming a constant changes the value it receives.
        context.startActivity(
                new Intent(context, HelpActivity.class).putExtra("type", mode.getType()
                        .name()));
    }
}
