package com.torvibex.dictionary;

import android.view.View;

/**
 * Shows and hides the navigation panel at once, for platforms before API 16.
 */
final class PagerHelperLegacy extends PagerHelper {

    PagerHelperLegacy(TranslateActivity translateActivity) {
        super(translateActivity);
    }

    @Override
    final void show(final View panel) {
        panel.setVisibility(View.VISIBLE);
    }

    @Override
    final void hide(final View panel) {
        panel.setVisibility(View.GONE);
    }
}
