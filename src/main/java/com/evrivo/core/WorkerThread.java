package com.evrivo.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The controller's background thread; tasks run one at a time in the order posted.
 */
final class WorkerThread {
    final DictionaryController controller;
    private HandlerThread thread;
    private Handler handler;

    WorkerThread(DictionaryController controller) {
        this.controller = controller;
        start();
    }

    private void start() {
        thread = new HandlerThread("DictionaryWorker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Drops the pending tasks and starts a fresh thread.
     */
    void restart() {
        quit();
        start();
    }

    void quit() {
        thread.quit();
    }
}
