package com.evrivo.core;

import android.os.AsyncTask;
import android.os.Handler;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.Start;

/**
 * Opens the engine in the background and then sends the given handler message 1 when the
 * dictionaries are loaded, 0 when not. Super mode only for a product still on record as bought or
 * in an active promo trial, as at Start.
 */
final class LoadDictionariesTask extends AsyncTask<Handler, Void, Boolean> {
    final DictionaryController controller;
    final boolean urgent;
    private Handler handler;

    LoadDictionariesTask(DictionaryController controller, boolean urgent) {
        this.controller = controller;
        this.urgent = urgent;
    }

    @Override
    protected final Boolean doInBackground(Handler... handlers) {
        handler = handlers[0];
        return controller.initEngine(Start.isFullMode(LaunchApplication.getCatalogItem()), urgent);
    }

    @Override
    protected final void onPostExecute(Boolean loaded) {
        if (handler != null) {
            handler.sendEmptyMessage(loaded ? 1 : 0);
        }
    }
}
