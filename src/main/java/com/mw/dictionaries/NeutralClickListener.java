package com.mw.dictionaries;

import android.content.DialogInterface;

/**
 * Runs the given action when its dialog button is pressed.
 */
final class NeutralClickListener implements DialogInterface.OnClickListener {
    final Runnable action;

    NeutralClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        action.run();
    }
}
