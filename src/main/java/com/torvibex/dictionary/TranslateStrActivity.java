package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Phrase translation: shows the phrase from Intent.EXTRA_TEXT with every word as a
 * TranslateLinkSpan; a click looks the word up in the article screen.
 */
public class TranslateStrActivity extends Activity {

    String currentPhrase;
    String previousPhrase;
    /**
     * Phrases already translated from this screen.
     */
    final Collection<String> phraseHistory = new ArrayList<String>();

    TextView phraseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phraseView = new TextView(this);
        phraseView.setMovementMethod(LinkMovementMethod.getInstance());
        setContentView(phraseView);
        final String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (text == null) {
            finish();
            return;
        }
        phraseView.setText(buildLinks(text));
    }

    /**
     * Words are the runs of letters and digits; everything between them is kept as plain text.
     */
    final CharSequence buildLinks(String text) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            final boolean inWord = i < text.length() && Character.isLetterOrDigit(text.charAt(i));
            if (inWord && start == -1) {
                start = i;
            } else if (!inWord && start != -1) {
                builder.setSpan(new TranslateLinkSpan(this, text.substring(start, i)), start, i,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = -1;
            }
        }
        return builder;
    }

    /**
     * Looks up currentPhrase in the article screen (intent type 100, a query word).
     */
    final void translate() {
        phraseHistory.add(currentPhrase);
        startActivity(new Intent(this, TranslateActivity.class)
                .putExtra("type", 100)
                .putExtra("word", currentPhrase));
    }
}
