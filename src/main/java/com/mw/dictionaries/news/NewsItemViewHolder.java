/*
 * Caches a list row's view, its date and title text views, and the news item last bound to it.
 * NewsListAdapter stores it as the row's tag, and ListNewsFragment reads the item back from it on
 * click.
 */
package com.mw.dictionaries.news;

import android.view.View;
import android.widget.TextView;

import com.mw.dictionaries.R;
import com.torvibex.component.news.NewsItemDB;

final class NewsItemViewHolder {
    public final View view;
    public final TextView dateView;
    public final TextView titleView;
    private NewsItemDB item;
    final NewsListAdapter adapter;
    
    public NewsItemViewHolder(final NewsListAdapter adapter, final View view) {
        this.adapter = adapter;
        this.view = view;
        dateView = (TextView)view.findViewById(R.id.item_news_date);
        titleView = (TextView)view.findViewById(R.id.item_news_title);
    }

    public final NewsItemDB getItem() {
        return item;
    }

    public final void setItem(final NewsItemDB item) {
        this.item = item;
    }
}
