package com.evrivo.core.data;

import com.evrivo.core.ChangeListener;
import com.evrivo.core.WordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Events of the dictionary controller, for the screen that shows the word list: a change of the
 * shown list (a special search ran) and a word to scroll to.
 */
public final class EventHub {

    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
    private final List<WordListener> wordListeners = new ArrayList<WordListener>();

    public void addListeners(ChangeListener changeListener, WordListener wordListener) {
        changeListeners.add(changeListener);
        wordListeners.add(wordListener);
    }

    public void removeListeners(ChangeListener changeListener, WordListener wordListener) {
        changeListeners.remove(changeListener);
        wordListeners.remove(wordListener);
    }

    public void notifyChange() {
        for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners)) {
            listener.onChange();
        }
    }

    public void notifyWord(String word) {
        for (WordListener listener : new ArrayList<WordListener>(wordListeners)) {
            listener.onWord(word);
        }
    }
}
