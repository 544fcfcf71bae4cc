package com.evrivo.translation;

import android.content.Context;

import com.evrivo.core.WordItem;
import com.evrivo.translation.api.Translator;

/**
 * Keeps the word item being translated. Articles have no inner pages, so the back key always
 * leaves the article screen.
 */
public final class CachedTranslation implements Translator {

    private final Context context;
    private WordItem item;
    private boolean started;

    public CachedTranslation(Context context) {
        this.context = context;
    }

    public void setWordItem(WordItem item) {
        this.item = item;
    }

    public void start() {
        started = true;
    }

    @Override
    public boolean handleBack() {
        return false;
    }
}
