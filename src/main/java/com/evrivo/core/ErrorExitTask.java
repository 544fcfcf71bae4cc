/*
 * Runs on the UI thread when initEngine gets a native load error: shows the error message, then
 * finishes the host activity.
 */
package com.evrivo.core;

import com.mw.dictionaries.R;

final class ErrorExitTask implements Runnable {
    final DictionaryController controller;

    ErrorExitTask(DictionaryController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        Utils.showMessage(controller.appContext, controller.appContext.getString(R.string.shdd_error));
        controller.hostActivity.finish();
    }
}
