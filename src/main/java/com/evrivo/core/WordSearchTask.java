package com.evrivo.core;

/**
 * Reads the word at a position of the dictionary's list on the worker thread and has the UI
 * thread open it.
 */
final class WordSearchTask implements Runnable {
    final DictionaryController controller;
    final Dictionary dictionary;
    final int position;

    WordSearchTask(DictionaryController controller, Dictionary dictionary, int position) {
        this.controller = controller;
        this.dictionary = dictionary;
        this.position = position;
    }

    @Override
    public final void run() {
        controller.postWordUpdate(dictionary.getWordItem(dictionary.getWord(position), position, false));
    }
}
