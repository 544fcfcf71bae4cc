package com.evrivo.core;

import android.content.Context;
import android.widget.Toast;

public final class Utils {

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The list holding the word: the given list when it does, else the first other list that does,
     * else -1. The dictionary's selected list is left as it was.
     */
    public static int findListForWord(Dictionary dictionary, int listIndex, String word) {
        int selected = dictionary.getCurrentList();
        int found = -1;
        dictionary.selectList(listIndex);
        if (dictionary.findExactWord(word) != -1) {
            found = listIndex;
        } else {
            for (int i = 0; i < dictionary.getListCount() && found == -1; i++) {
                if (i != listIndex) {
                    dictionary.selectList(i);
                    if (dictionary.findExactWord(word) != -1) {
                        found = i;
                    }
                }
            }
        }
        dictionary.selectList(selected);
        return found;
    }

    /**
     * Language id for an ISO 639-2 tag, -1 for an unknown tag.
     */
    public static int getLanguageId(String tag) {
        for (Language language : Language.values()) {
            if (language.tag.equalsIgnoreCase(tag)) {
                return language.id;
            }
        }
        return -1;
    }
}
