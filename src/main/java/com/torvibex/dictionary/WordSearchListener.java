package com.torvibex.dictionary;

import android.text.TextUtils;

import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.SearchResult;
import com.evrivo.core.WordListener;
import com.evrivo.core.adapter.WordListAdapter;

final class WordSearchListener implements WordListener {

    final DictionaryActivity activity;

    WordSearchListener(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void onWord(String str) {
        // Runs only for a non-empty word, a WordListAdapter, and a brand that shows the title
        // logo; otherwise nothing happens.
        if (!TextUtils.isEmpty(str) && (activity.getAdapter() instanceof WordListAdapter) && DictionaryBrand.getInstance()
                .showsTitleLogo()) {
            activity.applyQuery(str);
            WordListAdapter dictionary2 = (WordListAdapter) activity.getAdapter();
            // Read before the lookup, because highlighting below overwrites selectedPosition.
            int i = activity.selectedPosition;
            SearchResult s = null;
            // A failed lookup counts the same as no result.
            try {
                s = activity.getDictionary().lookupEntry(str);
            } catch (Exception e) {
                s = null;
            }
            int wordIndex = activity.getDictionary().findWordIndex(str);
            // An exact hit clears the highlight; with a saved position it restores that row and
            // stops, otherwise it falls through.
            if (wordIndex != -1 && activity.applyQuery(str)) {
                dictionary2.clearHighlight();
                if (i >= 0) {
                    activity.listView.setSelection(i);
                    return;
                }
            }
            int offset = activity.getDictionary().findMatchIndex(str);
            // Highlight only a non-approximate entry that has a position and no match index.
            if (s != null && s.position != -1 && !s.approximate && offset == -1) {
                dictionary2.highlight(s);
                activity.selectedPosition = dictionary2.getHighlightPosition();
            } else {
                int wordsCount2 = dictionary2.getHighlightPosition();
                if (wordsCount2 >= 0) {
                    // A highlight more than one row from the saved position is cleared: rows 3 and
                    // 7 clear it, rows 3 and 4 keep it.
                    if (Math.abs(i - wordsCount2) > 1) {
                        dictionary2.clearHighlight();
                    }
                }
            }
            if (i < 0) {
                return;
            }
            activity.listView.setSelection(i);
        }
    }
}
