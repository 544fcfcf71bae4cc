package com.mw.dictionaries;

import android.content.DialogInterface;

/**
 * Notifies the login manager when the progress dialog is cancelled.
 */
final class RestoreCancelListener implements DialogInterface.OnCancelListener {
    final RestoreFlow restore;

    RestoreCancelListener(RestoreFlow restore) {
        this.restore = restore;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AccountLoginManager.getInstance().logout();
    }

}
