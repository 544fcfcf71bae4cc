package com.evrivo.core;

/**
 * Translates an article on the worker thread; the engine hands the article to its handler.
 */
final class DictionaryOpenTask implements Runnable {
    final DictionaryController controller;
    final Dictionary dictionary;
    final int index;

    DictionaryOpenTask(DictionaryController controller, Dictionary dictionary, int index) {
        this.controller = controller;
        this.dictionary = dictionary;
        this.index = index;
    }

    @Override
    public final void run() {
        dictionary.translate(index);
    }
}
