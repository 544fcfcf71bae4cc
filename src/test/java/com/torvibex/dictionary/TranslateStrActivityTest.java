/*
 * Checks the screen that translates a phrase shared by another app. The phrase arrives as an
 * ACTION_SEND text intent. The screen shows each word as a TranslateLinkSpan whose URL is the
 * word, and translates the nearest headword. Tapping a span translates that word and keeps the
 * previous phrase. Further tests cover a demo dictionary past its free part and the case with no
 * dictionary open.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;

import com.mw.dictionaries.R;
import com.mw.dictionaries.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateStrActivityTest {

    /** Another app shares the phrase. */
    private static TranslateStrActivity share(String phrase) {
        // This is the intent another app sends when it shares plain text.
        TranslateStrActivity activity = Robolectric.buildActivity(TranslateStrActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, phrase))
                .setup().get();
        Screens.idle();
        return activity;
    }

    private static TranslateLinkSpan[] spans(TranslateStrActivity activity) {
        // The phrase view holds a Spanned, with one link span for each word of the phrase.
        Spanned text = (Spanned) activity.phraseView.getText();
        return text.getSpans(0, text.length(), TranslateLinkSpan.class);
    }

    private static void tap(TranslateStrActivity activity, TranslateLinkSpan span) {
        span.onClick(activity.phraseView);
        Screens.idle();
    }

    private static String translation(TranslateStrActivity activity) {
        return activity.translationView.getText().toString();
    }

    @Test
    public void sharedPhraseShowsWordLinksAndATapTranslatesTheWord() throws Exception {
        // Opens a dictionary first. Without one the screen only reports that none is open, as the
        // last test shows.
        Screens.openWordList();

        // No entry "bean water": the nearest one, bean, is shown.
        TranslateStrActivity activity = share("bean water");
        assertEquals("bean die Bohne", translation(activity));
        TranslateLinkSpan[] spans = spans(activity);
        // The phrase is split at every run of characters that are neither letters nor digits,
        // giving "bean" and "water".
        assertEquals(2, spans.length);
        assertEquals("bean", spans[0].getURL());
        assertEquals("water", spans[1].getURL());

        tap(activity, spans[1]);
        assertEquals("water das Wasser", translation(activity));
        assertEquals("bean water", activity.previousPhrase);
        // The tapped word becomes the current phrase, and the shared phrase is kept as the
        // previous one.
        assertEquals("water", activity.currentPhrase);
    }

    @Test
    public void demoShowsNoEntryPastItsFreePart() {
        Screens.openWordList("en_de", R.id.launch_app_demo);
        TranslateStrActivity activity = share("books water");
        // "books" has no entry. The nearest headword is book, which shares its first four letters.
        assertEquals("book n das Buch", translation(activity));
        tap(activity, spans(activity)[1]);
        // In the demo, water lies past the free part, so the locked message is shown instead of an
        // article.
        assertEquals(activity.getString(R.string.translate_str_locked), translation(activity));
    }

    @Test
    public void withNoDictionaryOpenItSaysSo() {
        TranslateStrActivity activity = share("water");
        assertEquals(activity.getString(R.string.translate_str_no_dictionary), translation(activity));
    }
}
