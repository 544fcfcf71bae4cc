package com.torvibex.dictionary;

import android.content.DialogInterface;
import android.widget.EditText;

final class ClearDialogClickListener implements DialogInterface.OnClickListener {

    final DictionaryActivity activity;
    final EditText editText;

    ClearDialogClickListener(DictionaryActivity dictionaryActivity, EditText editText) {
        activity = dictionaryActivity;
        this.editText = editText;
    }

    /**
     * Hides the keyboard and resets the search before dismissing; the button index is ignored.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        activity.hideKeyboard(editText);
        activity.resetSearch();
        dialogInterface.dismiss();
    }
}
