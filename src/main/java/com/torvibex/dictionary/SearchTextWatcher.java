/*
 * Text watcher for the input dialog's field that enables the dialog's positive button only while
 * the text holds a non-whitespace character.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

final class SearchTextWatcher implements TextWatcher {

    final DictionaryActivity activity;

    SearchTextWatcher(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is looked up on every change, so inputDialog must already be created and
        // shown.
        Button okButton = activity.inputDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Trimming first makes input of only spaces, such as "   ", count as empty, which keeps
        // the button disabled.
        if (TextUtils.isEmpty(s.toString().trim())) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }
}
