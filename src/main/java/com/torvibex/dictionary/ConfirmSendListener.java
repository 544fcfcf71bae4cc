/*
 * Click handler for an input dialog that hides the keyboard for the text field, dismisses the
 * dialog, and then submits the field together with the search mode's type and the current
 * dictionary id.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evrivo.core.DictionaryUtils;
import com.evrivo.mode.SearchMode;

final class ConfirmSendListener implements DialogInterface.OnClickListener {

    final DictionaryActivity activity;
    final EditText editText;
    final SearchMode mode;

    ConfirmSendListener(DictionaryActivity dictionaryActivity, EditText editText,
                        SearchMode searchMode) {
        activity = dictionaryActivity;
        this.editText = editText;
        mode = searchMode;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        activity.hideKeyboard(editText);
        dialogInterface.dismiss();
        // The type and the dictionary id are read at click time, not at construction, so they
        // reflect the state when the user confirms.
        DictionaryUtils.submitInput(activity, editText, mode.getType(), activity.dictionaryState.getId());
    }
}
