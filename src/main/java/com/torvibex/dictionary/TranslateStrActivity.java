package com.torvibex.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.WordItem;
import com.evrivo.jni.engine.Native;
import com.mw.dictionaries.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Phrase translation: shows the phrase from Intent.EXTRA_TEXT with every word as a
 * TranslateLinkSpan and, below it, the article of the phrase in the open dictionary; a click on a
 * word translates that word. The engine's article reaches this screen as the controller's
 * progress activity.
 */
public class TranslateStrActivity extends TranslateProgressActivity {

    String currentPhrase;
    String previousPhrase;
    /**
     * Phrases already translated from this screen.
     */
    final Collection<String> phraseHistory = new ArrayList<String>();

    TextView phraseView;
    TextView translationView;
    private DictionaryController controller;
    private final Handler handler = new ArticleHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phraseView = new TextView(this);
        phraseView.setMovementMethod(LinkMovementMethod.getInstance());
        translationView = new TextView(this);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phraseView);
        layout.addView(translationView);
        final ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
        final String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (text == null) {
            finish();
            return;
        }
        controller = ((LaunchApplication) getApplication()).getController(this);
        phraseView.setText(buildLinks(text));
        currentPhrase = text;
        translate();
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
     * Looks up currentPhrase in the open dictionary: the entry itself, else the nearest one of the
     * selected list. An entry the demo locks is not shown.
     */
    final void translate() {
        phraseHistory.add(currentPhrase);
        final Dictionary dictionary = controller.getActiveDictionary();
        if (dictionary == null) {
            translationView.setText(R.string.translate_str_no_dictionary);
            return;
        }
        final int position = dictionary.lookupEntry(currentPhrase).position;
        if (position == -1) {
            translationView.setText(R.string.translate_str_not_found);
            return;
        }
        final WordItem item = dictionary.getWordItem(dictionary.getWord(position), position, false);
        if (item.isLocked()) {
            translationView.setText(R.string.translate_str_locked);
            return;
        }
        controller.setProgressActivity(this);
        dictionary.translate(item.getArticleIndex());
    }

    @Override
    public void onArticleLoaded(String article) {
        translationView.setText(Html.fromHtml(article == null ? "" : article));
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * The article is shown as it arrives; there are no buttons to update.
     */
    @Override
    void refreshViews() {
    }

    @Override
    public void onItemSelected(WordItem item) {
    }

    @Override
    public boolean isSearchSuppressed() {
        return false;
    }

    /**
     * One article, no pages.
     */
    @Override
    public boolean isPagerActive() {
        return false;
    }

    /**
     * Receives the engine's article (Native.MSG_TRANSLATION, the HTML as obj) on the main thread.
     */
    static final class ArticleHandler extends Handler {

        final TranslateStrActivity activity;

        ArticleHandler(TranslateStrActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Native.MSG_TRANSLATION && !activity.isClosed()) {
                activity.onArticleLoaded((String) msg.obj);
            }
        }
    }
}
