/*
 * Keeps news items in one SQLite table of news.db, schema version 1, which onCreate builds. Feed
 * code calls saveNews once per item to add it or refresh its text. Screens read rows through the
 * two cursor queries and turn them into NewsItemDB with createFrom. Read state goes back through
 * updateNews or markAllAsRead, and getUnreadCount counts the rows still at 0. Each call gets the
 * database from the helper itself.
 */
package com.torvibex.component.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The news items in SQLite, newest first.
 */
public final class NewsStorage extends SQLiteOpenHelper {
    static final String TABLE = "news";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_BODY = "body";
    static final String COLUMN_DATE = "date";
    static final String COLUMN_READ = "is_read";

    public NewsStorage(Context c) {
        super(c, "news.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY makes the item's own id the row key, so saveNews can match by
        // it. is_read starts at 0 for rows inserted without it.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_TITLE + " TEXT, "
                + COLUMN_BODY + " TEXT, " + COLUMN_DATE + " INTEGER, " + COLUMN_READ + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** All items, newest first. The caller closes the cursor. */
    public final Cursor getContainerNewsCursor() {
        // Ties on date put the higher id first, so the order stays stable: for two items with the
        // same date and ids 5 and 7, item 7 comes first.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, COLUMN_DATE + " DESC, " + COLUMN_ID + " DESC");
    }

    public final Cursor getContainerNewsCursorById(int id) {
        // Because _id is the primary key, the cursor holds zero or one row. The caller closes it.
        return getReadableDatabase().query(TABLE, null, COLUMN_ID + " = ?", new String[] {String.valueOf(id)}, null, null, null);
    }

    /** Stores the item's read flag. */
    public final void updateNews(NewsItemDB item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ, item.isRead() ? 1 : 0);
        getWritableDatabase().update(TABLE, values, COLUMN_ID + " = ?", new String[] {String.valueOf(item.getId())});
    }

    public final void markAllAsRead() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ, 1);
        // Only rows still at 0 are written, so rows already read are left as they are.
        getWritableDatabase().update(TABLE, values, COLUMN_READ + " = ?", new String[] {"0"});
    }

    public final int getUnreadCount() {
        // queryNumEntries returns a long; the cast narrows it to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, COLUMN_READ + " = ?", new String[] {"0"});
    }

    /**
     * Adds an item from the feed, or refreshes the text of a known one and keeps its read flag.
     * Returns true when the item is new.
     */
    final boolean saveNews(NewsItemDB item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, item.getTitle());
        values.put(COLUMN_BODY, item.getBody());
        values.put(COLUMN_DATE, item.getDate());
        SQLiteDatabase db = getWritableDatabase();
        // A known id is updated in place. values carries no read column here, so the stored read
        // flag survives a refresh of the text.
        if (db.update(TABLE, values, COLUMN_ID + " = ?", new String[] {String.valueOf(item.getId())}) > 0) {
            return false;
        }
        // Id and read flag are added only when no row matched, just before the insert.
        values.put(COLUMN_ID, item.getId());
        values.put(COLUMN_READ, item.isRead() ? 1 : 0);
        db.insert(TABLE, null, values);
        return true;
    }
}
