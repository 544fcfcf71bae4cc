/*
 * Callback through which the news list reports the item to show.
 */
package com.mw.dictionaries.news;

import com.torvibex.component.news.NewsItemDB;

public interface NewsItemListener {
    void onNewsItemSelected(NewsItemDB newsItem);
}
