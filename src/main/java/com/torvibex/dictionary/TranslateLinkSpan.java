/*
 * Clickable span whose URL holds a phrase. Tapping it translates that phrase, and the link is
 * drawn bold, underlined and in the clip text color.
 */
package com.torvibex.dictionary;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.mw.dictionaries.R;

final class TranslateLinkSpan extends URLSpan {

    final TranslateStrActivity activity;

    public TranslateLinkSpan(final TranslateStrActivity translateStrActivity, final String phrase) {
        super(phrase);
        activity = translateStrActivity;
    }

    @Override
    public final void onClick(final View view) {
        String phrase = getURL();
        // The tap translates when no phrase is current, when the phrase is in the history, or when
        // it differs from the current one. Tapping "cat" while "cat" is current and not in the
        // history does nothing.
        if (activity.currentPhrase == null || activity.phraseHistory.contains(phrase)
                || !phrase.equals(activity.currentPhrase)) {
            // The old phrase is saved first, so previousPhrase holds what was shown before this
            // tap.
            activity.previousPhrase = activity.currentPhrase;
            activity.currentPhrase = phrase;
            activity.translate();
        }
    }

    @Override
    public final void updateDrawState(final TextPaint textPaint) {
        textPaint.setColor(activity.getResources().getColor(R.color.clip_text_color));
        textPaint.setFakeBoldText(true);
        textPaint.setUnderlineText(true);
    }
}
