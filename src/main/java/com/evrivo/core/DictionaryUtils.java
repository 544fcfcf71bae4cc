package com.evrivo.core;

import android.content.Context;
import android.widget.EditText;

import com.evrivo.core.search.SearchType;

/**
 * Helpers of the word-list screen.
 */
public final class DictionaryUtils {

    public static void openLink(Context context, String link) {
        UriUtils.openUri(context, link);
    }

    /**
     * Runs the special search typed into the field on the given dictionary.
     */
    public static void submitInput(Context context, EditText field, SearchType type, int dictionaryId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
