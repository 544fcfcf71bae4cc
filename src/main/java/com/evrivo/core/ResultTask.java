package com.evrivo.core;

import com.evrivo.core.ui.SearchResult;

/**
 * Holds a search result picked while its sound link is opened.
 */
final class ResultTask {
    final DictionaryController controller;
    final SearchResult result;

    ResultTask(DictionaryController controller, SearchResult result) {
        this.controller = controller;
        this.result = result;
    }
}
