/*
 * Dialog cancel handler that dismisses the dialog it was called for, whatever caused the cancel.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    final DictionaryActivity activity;

    DialogCancelListener(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
