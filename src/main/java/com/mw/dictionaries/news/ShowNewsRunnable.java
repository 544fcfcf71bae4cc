/*
 * Delivers one news item to the fragment's listener as a Runnable. In two-pane mode it is used to
 * re-show the selected item through the activity's UI thread, and the listener must be set when it
 * runs.
 */
package com.mw.dictionaries.news;

import com.torvibex.component.news.NewsItemDB;

final class ShowNewsRunnable implements Runnable {
    final ListNewsFragment fragment;
    final NewsItemDB news;
    
    /**
     * Detailed constructor.
     * @param fragment Fragment
     * @param news Item
     */
    ShowNewsRunnable(final ListNewsFragment fragment,
        final NewsItemDB news) {
        this.fragment = fragment;
        this.news = news;
    }

    @Override
    public final void run() {
        fragment.listener.onNewsItemSelected(news);
    }
}
