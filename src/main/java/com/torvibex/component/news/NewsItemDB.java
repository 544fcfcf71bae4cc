/*
 * Holds one stored news row whose fields are fixed except the read flag. createFrom builds it from
 * the row a cursor over NewsStorage's table stands on, looking each column up by NewsStorage's
 * column names. setIsRead changes only the object in memory; the flag reaches the table when the
 * item is passed to NewsStorage.updateNews.
 */
package com.torvibex.component.news;

import android.database.Cursor;

import java.io.Serializable;

/**
 * One stored news item: id, title, HTML body, date (ms since 1970) and read flag.
 */
public final class NewsItemDB implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String title;
    private final String body;
    private final long date;
    private boolean isRead;

    NewsItemDB(long id, String title, String body, long date, boolean isRead) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.date = date;
        this.isRead = isRead;
    }

    /** Reads the row the cursor stands on. */
    public static NewsItemDB createFrom(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column.
        // The read column holds an integer, so any nonzero value counts as read: 1 gives true and
        // 0 gives false.
        return new NewsItemDB(c.getLong(c.getColumnIndexOrThrow(NewsStorage.COLUMN_ID)),
                c.getString(c.getColumnIndexOrThrow(NewsStorage.COLUMN_TITLE)),
                c.getString(c.getColumnIndexOrThrow(NewsStorage.COLUMN_BODY)),
                c.getLong(c.getColumnIndexOrThrow(NewsStorage.COLUMN_DATE)),
                c.getInt(c.getColumnIndexOrThrow(NewsStorage.COLUMN_READ)) != 0);
    }

    public final long getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getBody() {
        return body;
    }

    public final long getDate() {
        return date;
    }

    public final boolean isRead() {
        return isRead;
    }

    /** Changes this object only; NewsStorage.updateNews stores it. */
    public final void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
