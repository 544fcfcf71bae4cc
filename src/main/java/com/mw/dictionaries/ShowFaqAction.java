/*
 * Opens the restore FAQ screen, passing the flow's update list as it stands when run; handleResult
 * uses it from the empty-result dialog.
 */
package com.mw.dictionaries;

import android.content.Intent;

import com.mw.dictionaries.restorepurchasesfaq.RestorePurchasesFAQActivity;

final class ShowFaqAction implements Runnable {
    final RestoreFlow restore;

    ShowFaqAction(RestoreFlow restore) {
        this.restore = restore;
    }

    @Override
    public final void run() {
        restore.activity.startActivity(new Intent(restore.activity, RestorePurchasesFAQActivity.class).putStringArrayListExtra("updates", restore.updates));
    }

}
