/*
 * Click handler that, while the dictionary allows searching, switches to the list holding the
 * typed word, shows that list, and then selects the whole search text.
 */
package com.torvibex.dictionary;

import android.text.Editable;
import android.view.View;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Utils;

final class FindClickListener implements View.OnClickListener {

    final DictionaryActivity activity;

    FindClickListener(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    @Override
    public final void onClick(final View view) {
        Dictionary dictionary = activity.getDictionary();
        if (dictionary.isSearchEnabled()) {
            Editable text = activity.searchField.getText();
            // A negative index means no list matched, so the current list is kept and still shown
            // again.
            int index = Utils.findListForWord(dictionary, dictionary.getCurrentList(), text.toString());
            if (index >= 0) {
                dictionary.selectList(index);
            }
            activity.showList(dictionary.getCurrentList(), true);
            // The selection ends up covering all the text, for example 0 to 5 for "apple", so the
            // next keystroke replaces it.
            int length = text.length();
            activity.searchField.setSelection(length);
            activity.searchField.setSelection(0, length);
        }
    }
}
