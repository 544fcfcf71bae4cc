package com.mw.dictionaries;

import android.content.DialogInterface;

/**
 * Positive button of the restore result dialog: closes it.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
