package com.mw.dictionaries.news;

import com.torvibex.component.news.NewsItemDB;

/**
 * Posted to the UI thread to hand one item to the fragment's current listener, so the content pane
 * shows it again.
 */
final class ShowNewsRunnable implements Runnable {
    final ListNewsFragment fragment;
    final NewsItemDB db;
    
    /**
     * Detailed constructor.
     * @param fragment Fragment
     * @param db Item
     */
    ShowNewsRunnable(final ListNewsFragment fragment,
        final NewsItemDB db) {
        this.fragment = fragment;
        this.db = db;
    }

    @Override
    public final void run() {
        fragment.listener.onNewsItemSelected(db);
    }
}
