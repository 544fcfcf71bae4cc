package com.torvibex.dictionary;

import android.content.Intent;
import android.view.View;

import com.evrivo.core.Session;
import com.evrivo.core.WordItem;

/**
 * Morphology button of the article: opens the linked morphology entry (found by refreshViews) in
 * a TranslateActivity in morpho mode, or else the forms of the current entry (MorphoFormsActivity).
 */
final class MorphoClickListener implements View.OnClickListener {

    final TranslateActivity activity;

    MorphoClickListener(TranslateActivity translateActivity) {
        activity = translateActivity;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent;
        if (activity.hasLinks() && activity.linkDictId != -1) {
            // Type 102 opens the item's word by its dictionary id and word index.
            intent = new Intent(activity, TranslateActivity.class)
                    .putExtra("mode", ViewMode.MORPHO)
                    .putExtra("type", 102)
                    .putExtra("item", new WordItem(null, activity.linkDictId, activity.linkWordId));
        } else {
            intent = new Intent(activity, MorphoFormsActivity.class).putExtra("item", Session.currentItem());
        }
        activity.startActivity(intent);
    }
}
