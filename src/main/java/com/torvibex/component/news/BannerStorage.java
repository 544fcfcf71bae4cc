/*
 * Keeps ad banners in one SQLite table keyed by banner id: saveBanner adds or overwrites by id,
 * getActiveBanner picks the one running at a given moment, and deleteFinishedAds removes those
 * already over. Start and end are compared as plain numbers, so callers pass now in the same
 * milliseconds the feed stored.
 */
package com.torvibex.component.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ad banners in SQLite. A banner is shown from its start time to its end time (ms since 1970).
 */
public final class BannerStorage extends SQLiteOpenHelper {
    private static final String TABLE = "banners";

    /** One banner: its text and the address it opens. */
    public static final class Banner {
        public final long id;
        public final String text;
        public final String url;
        public final long startTime;
        public final long endTime;

        Banner(long id, String text, String url, long startTime, long endTime) {
            this.id = id;
            this.text = text;
            this.url = url;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    public BannerStorage(Context c) {
        super(c, "banners.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making _id the INTEGER PRIMARY KEY turns the banner id into the row id, which is the
        // conflict CONFLICT_REPLACE in saveBanner resolves when an id comes again.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, text TEXT, url TEXT, start_time INTEGER, end_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final void deleteFinishedAds(long now) {
        // Strict less-than keeps a banner whose end_time equals now, matching getActiveBanner,
        // which still shows it at that moment through end_time >= now.
        getWritableDatabase().delete(TABLE, "end_time < ?", new String[] {String.valueOf(now)});
    }

    /** The latest-started banner shown at the given time, or null. */
    public final Banner getActiveBanner(long now) {
        // Both bounds are inclusive; among overlapping banners, start_time DESC with limit 1
        // returns the latest started, e.g. banners starting at 100 and 200 with now 250 give the
        // 200 one.
        Cursor c = getReadableDatabase().query(TABLE, null, "start_time <= ? AND end_time >= ?",
                new String[] {String.valueOf(now), String.valueOf(now)}, null, null, "start_time DESC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new Banner(c.getLong(c.getColumnIndexOrThrow("_id")), c.getString(c.getColumnIndexOrThrow("text")),
                    c.getString(c.getColumnIndexOrThrow("url")), c.getLong(c.getColumnIndexOrThrow("start_time")),
                    c.getLong(c.getColumnIndexOrThrow("end_time")));
        } finally {
            c.close();
        }
    }

    /** Adds the banner or replaces the one with the same id. */
    final void saveBanner(Banner banner) {
        ContentValues values = new ContentValues();
        values.put("_id", banner.id);
        values.put("text", banner.text);
        values.put("url", banner.url);
        values.put("start_time", banner.startTime);
        values.put("end_time", banner.endTime);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
