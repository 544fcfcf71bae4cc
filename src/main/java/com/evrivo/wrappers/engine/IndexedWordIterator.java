package com.evrivo.wrappers.engine;

import java.util.NoSuchElementException;

/**
 * Reads the words of the engine's current list one by one, starting at a global index.
 */
final class IndexedWordIterator implements WordIterator {

    private final JNIEngine engine;
    private int index;

    IndexedWordIterator(JNIEngine engine, int globalIndex) {
        this.engine = engine;
        index = globalIndex;
    }

    @Override
    public final boolean hasNext() {
        return index >= 0 && index < engine.getWordCount();
    }

    @Override
    public final String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return engine.wordAt(index++, 0);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
