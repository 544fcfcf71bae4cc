package com.evrivo.wrappers.engine;

import java.util.Iterator;

/**
 * Walks the words of an engine's current list.
 */
public interface WordIterator extends Iterator<String> {
}
