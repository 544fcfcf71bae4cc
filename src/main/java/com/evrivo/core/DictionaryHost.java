package com.evrivo.core;

/**
 * The screen that shows a dictionary's word list.
 */
public interface DictionaryHost {
}
