/*
 * Checks and adds favourite words in the favourites table, matching rows by the brand's where
 * clause for an item; open must run first, since the shared db field is set there.
 */
package com.evrivo.core.favorites;

import android.content.Context;
import android.database.Cursor;

import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.WordItem;
import com.evrivo.core.data.DatabaseHelper;

/**
 * The favourites table of the words database.
 */
public final class FavoritesHelper extends DatabaseHelper {

    public FavoritesHelper(Context context) {
        super(context);
    }

    public boolean isFavorite(WordItem item) {
        Cursor cursor = db.query(FAVORITES, new String[]{"Word"}, DictionaryBrand.getInstance().toWhereClause(item), null, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public void add(WordItem item) {
        // store deletes matching rows before inserting, so adding the same item twice leaves one
        // row.
        store(FAVORITES, item);
    }
}
