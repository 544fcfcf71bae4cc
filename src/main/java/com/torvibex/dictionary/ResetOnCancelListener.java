/*
 * Cancel handler that resets the activity's search when the dialog is cancelled, without
 * dismissing it here.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;

final class ResetOnCancelListener implements DialogInterface.OnCancelListener {

    final DictionaryActivity activity;

    ResetOnCancelListener(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        activity.resetSearch();
    }
}
