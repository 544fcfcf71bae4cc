/*
 * Clears the ProductFragment's dialog reference when that dialog closes.
 */
package com.mw.dictionaries;

import android.content.DialogInterface;

/**
 * Forgets the fragment's error dialog once it is dismissed.
 */
final class ErrorDialogDismissListener implements DialogInterface.OnDismissListener {
    final ProductFragment fragment;

    ErrorDialogDismissListener(ProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clears only when the dismissed dialog is still the one held, so a newer dialog already
        // stored in the fragment is kept.
        if (fragment.dialog == dialog) {
            fragment.dialog = null;
        }
    }
}
