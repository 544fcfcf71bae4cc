package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.evrivo.core.search.Query;
import com.evrivo.core.search.SearchType;
import com.torvibex.dictionary.LaunchApplication;

/**
 * Helpers of the word-list screen.
 */
public final class DictionaryUtils {

    public static void openLink(Context context, String link) {
        UriUtils.openUri(context, link);
    }

    /**
     * Runs the special search typed into the field on the given dictionary; the dictionary id
     * goes with the query as its options.
     */
    public static void submitInput(Context context, EditText field, SearchType type, int dictionaryId) {
        final Query query = new Query(field.getText().toString(), type, dictionaryId);
        query.prepare();
        LaunchApplication.getInstance().getController((Activity) context).postQuery(query);
    }
}
