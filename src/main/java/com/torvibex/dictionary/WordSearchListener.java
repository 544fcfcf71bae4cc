/*
 * Word listener that acts on a non-empty word while a list adapter is shown and the brand shows a
 * title logo. It applies the word as the query, saves the selected position and looks the word up.
 * It then either restores that position at once, highlights an exact match, or clears a distant
 * highlight before scrolling back.
 */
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
    public final void onWord(String word) {
        if (!TextUtils.isEmpty(word) && (activity.getAdapter() instanceof WordListAdapter) && DictionaryBrand.getInstance()
                .showsTitleLogo()) {
            activity.applyQuery(word);
            WordListAdapter adapter = (WordListAdapter) activity.getAdapter();
            // This is captured before highlighting can overwrite selectedPosition, so the final
            // scroll goes to the position held when the word arrived.
            int savedPosition = activity.selectedPosition;
            SearchResult result = null;
            try {
                // Any lookup failure counts as no result, which only rules out the highlight
                // branch.
                result = activity.getDictionary().lookupEntry(word);
            } catch (Exception e) {
                result = null;
            }
            int wordIndex = activity.getDictionary().findWordIndex(word);
            // The early exit needs a known word, a second successful applyQuery, and a saved
            // position of zero or more. Otherwise the code falls through to the highlight checks.
            if (wordIndex != -1 && activity.applyQuery(word)) {
                adapter.clearHighlight();
                if (savedPosition >= 0) {
                    activity.listView.setSelection(savedPosition);
                    return;
                }
            }
            int matchIndex = activity.getDictionary().findMatchIndex(word);
            // Highlight only a located, exact result for which findMatchIndex reports no match.
            if (result != null && result.position != -1 && !result.approximate && matchIndex == -1) {
                adapter.highlight(result);
                activity.selectedPosition = adapter.getHighlightPosition();
            } else {
                int highlightPosition = adapter.getHighlightPosition();
                if (highlightPosition >= 0) {
                    // A highlight more than one row away from the saved position is cleared. With
                    // a saved position of 10, a highlight at 14 goes, while one at 11 stays.
                    if (Math.abs(savedPosition - highlightPosition) > 1) {
                        adapter.clearHighlight();
                    }
                }
            }
            // With a negative saved position the list is not scrolled.
            if (savedPosition < 0) {
                return;
            }
            activity.listView.setSelection(savedPosition);
        }
    }
}
