package com.evrivo.widget;

import android.view.View;
import android.widget.TextView;

import com.torvibex.dictionary.TranslateActivity;
import com.evrivo.core.Dictionary;

/**
 * The panel under the article that tells where the shown word stands in its list ("3 / 120").
 * The search button shows and hides it (PagerHelper); it is hidden when there is no dictionary or
 * no position.
 */
public final class NavigationPanel {

    private final View panel;

    public NavigationPanel(View panel) {
        this.panel = panel;
    }

    public void update(Dictionary dictionary, int position, TranslateActivity activity) {
        if (panel == null) {
            return;
        }
        if (dictionary == null || position < 0) {
            panel.setVisibility(View.GONE);
            return;
        }
        if (panel instanceof TextView) {
            ((TextView) panel).setText((position + 1) + " / " + dictionary.getWordCount());
        }
    }
}
