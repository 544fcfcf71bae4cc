/*
 * Dialog cancel handler that responds to a cancel, such as a back press or an outside touch, by
 * dismissing the same dialog.
 */
package com.torvibex.dictionary;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {


    final DictionaryActivity activity;

    CancelDismissListener(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
