/*
 * Adapts a news cursor to list rows, building a NewsItemDB from the row at each position and
 * styling rows by read state and selection. The adapter owns its cursor: swapCursor closes the old
 * one before taking the new one and triggers a redraw. The selected item is held separately and
 * matched by id, so it survives cursor swaps and can be copied to a replacement adapter.
 */
package com.mw.dictionaries.news;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mw.dictionaries.R;
import com.torvibex.component.news.NewsItemDB;

import java.text.DateFormat;
import java.util.Date;

public final class NewsListAdapter extends BaseAdapter {
    final ListNewsFragment fragment;
    private DateFormat dateFormat;
    private Cursor cursor;
    private Context context;
    private NewsItemDB selectedNews;

    /**
     * Constructor.
     * @param fragment Fragment
     * @param context Context
     * @param cursor Cursor
     */
    public NewsListAdapter(final ListNewsFragment fragment, 
        final Context context,
        final Cursor cursor) {
        super();
        this.fragment = fragment;
        this.cursor = cursor;
        this.context = context;
        // The date format follows the date settings reachable from the given context.
        this.dateFormat = android.text.format.DateFormat.getDateFormat(
            this.context);
    }

    public final NewsItemDB getSelectedNews() {
        return selectedNews;
    }

    public final void swapCursor(final Cursor newCursor) {
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    public final void setSelectedNews(final NewsItemDB selectedNews) {
        this.selectedNews = selectedNews;
    }

    @Override
    public final int getCount() {
        return cursor.getCount();
    }

    @Override
    public final Object getItem(final int position) {
        // moveToPosition returns false for a position outside the cursor, which yields null.
        return cursor.moveToPosition(position) 
            ? NewsItemDB.createFrom(cursor) : null;
    }

    @Override
    public final long getItemId(final int position) {
        NewsItemDB item = (NewsItemDB) getItem(position);
        // Returns the stored news id, not the row position.
        return item.getId();
    }

    @Override
    public final View getView(final int position, 
        final View convertView,
        final ViewGroup parent) {
        NewsItemViewHolder holder = null;
        if (convertView == null) {
            View inner = LayoutInflater.from(context)
                .inflate(R.layout.mlist_news_item, null);
            holder = new NewsItemViewHolder(this, inner);
        } else {
            // Recycled rows carry the holder that was set as their tag at the end of this method.
            holder = (NewsItemViewHolder) convertView.getTag(); 
        }

        NewsItemDB news = ((NewsItemDB) getItem(position));
        // Selection is compared by id rather than by reference.
        boolean isSelected = selectedNews != null
            && selectedNews.getId() == news.getId();

        holder.titleView.setText(news.getTitle());
        holder.dateView.setText(
            dateFormat.format(new Date(news.getDate())));

        boolean isRead = news.isRead();
        // Unread items are bold in both the date and the title.
        holder.dateView.setTypeface(null, isRead ? Typeface.NORMAL : Typeface.BOLD);
        holder.titleView.setTypeface(null, !isRead ? Typeface.BOLD : Typeface.NORMAL);
        // Background precedence is selected, then read, then transparent; for example, a read item
        // that is also selected gets the selection color.
        holder.view.setBackgroundResource(isSelected
                                          ? R.color.drawer_list_item_sel_bg
                                          : isRead ? R.color.item_news_read_color : android.R.color.transparent);

        holder.setItem(news);
        holder.view.setTag(holder);

        return holder.view;
    }
}
