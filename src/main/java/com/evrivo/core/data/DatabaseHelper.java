package com.evrivo.core.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.WordItem;

/**
 * The words database: the history of looked-up words and the favourites, in the columns the brand
 * writes (Word, ListId, language, Time). The brand's data version is the database version.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    protected static final String HISTORY = "history";
    protected static final String FAVORITES = "favorites";

    protected SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, "words.db", null, DictionaryBrand.getInstance().getDataVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{HISTORY, FAVORITES}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Word TEXT, ListId INTEGER, language TEXT, Time INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + FAVORITES);
        onCreate(db);
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * A word already in the history is moved to the top: its old row goes, a new one comes.
     */
    public void addWord(WordItem item) {
        store(HISTORY, item);
    }

    /** Newest first. */
    public Cursor getHistory() {
        return db.query(HISTORY, null, null, null, null, null, "_id DESC");
    }

    protected final void store(String table, WordItem item) {
        DictionaryBrand brand = DictionaryBrand.getInstance();
        db.delete(table, brand.toWhereClause(item), null);
        db.insert(table, null, brand.toContentValues(item));
    }

    @Override
    public synchronized void close() {
        super.close();
        db = null;
    }
}
