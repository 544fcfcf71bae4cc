/*
 * Runs the serial check on an AsyncTask: start creates a fresh SerialCheckTask and hands it to
 * AppUtils.execute, and cancel interrupts it unless it has already finished.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.os.AsyncTask;

final class AsyncSerialCheck extends SerialCheck {
    private AsyncTask task;

    AsyncSerialCheck(Context context, TrialManager manager) {
        super(context, manager);
    }

    @Override
    protected final void start() {
        task = new SerialCheckTask(this);
        AppUtils.execute(task, new Void[0]);
    }

    @Override
    protected final void cancel() {
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
