package com.torvibex.dictionary;

import android.view.View;

import com.mw.dictionaries.R;

/**
 * Opens and closes the navigation panel over the article (the search button toggles it, back
 * closes it). The two subclasses differ only in how the panel is shown and hidden.
 */
abstract class PagerHelper {

    final TranslateActivity activity;
    private boolean open;

    PagerHelper(TranslateActivity translateActivity) {
        activity = translateActivity;
    }

    final View getPanel() {
        return activity.findViewById(R.id.navigation_panel);
    }

    final boolean isOpen() {
        return open;
    }

    final void open() {
        open = true;
        show(getPanel());
    }

    final void close() {
        open = false;
        hide(getPanel());
    }

    final void toggle() {
        if (open) {
            close();
        } else {
            open();
        }
    }

    /**
     * After a rotation the panel is put back in its state without animation.
     */
    final void onConfigChanged() {
        final View panel = getPanel();
        panel.setTranslationY(0.0f);
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    abstract void show(View panel);

    abstract void hide(View panel);
}
