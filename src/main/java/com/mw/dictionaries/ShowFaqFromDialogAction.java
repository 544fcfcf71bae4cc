/*
 * Opens the restore FAQ screen with the flow's current update list; handleResult wraps it in the
 * neutral button of the restored-items dialog.
 */
package com.mw.dictionaries;

import android.content.Intent;

import com.mw.dictionaries.restorepurchasesfaq.RestorePurchasesFAQActivity;

final class ShowFaqFromDialogAction implements Runnable {
    final RestoreFlow restore;

    ShowFaqFromDialogAction(RestoreFlow restore) {
        this.restore = restore;
    }

    @Override
    public final void run() {
        restore.activity.startActivity(new Intent(restore.activity, RestorePurchasesFAQActivity.class).putStringArrayListExtra("updates", restore.updates));
    }

}
