package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;

import com.mw.dictionaries.Catalog;
import com.mw.dictionaries.DictionaryDownloader;
import com.mw.dictionaries.ProductActivity;
import com.mw.dictionaries.PurchaseType;
import com.mw.dictionaries.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class TranslateStrActivityTest {

    /** Opens English-German from its product page with that launch button, as Start does. */
    private static void openDictionary(int button) {
        Activity product = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("product_id", "en_de")).setup().get();
        product.findViewById(button).performClick();
        Robolectric.buildActivity(Start.class, shadowOf(product).getNextStartedActivity()).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another app shares the phrase. */
    private static TranslateStrActivity share(String phrase) {
        TranslateStrActivity activity = Robolectric.buildActivity(TranslateStrActivity.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, phrase))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static TranslateLinkSpan[] spans(TranslateStrActivity activity) {
        Spanned text = (Spanned) activity.phraseView.getText();
        return text.getSpans(0, text.length(), TranslateLinkSpan.class);
    }

    private static void tap(TranslateStrActivity activity, TranslateLinkSpan span) {
        span.onClick(activity.phraseView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String translation(TranslateStrActivity activity) {
        return activity.translationView.getText().toString();
    }

    @Test
    public void sharedPhraseShowsWordLinksAndATapTranslatesTheWord() throws Exception {
        PurchaseType.markMarketPurchase(RuntimeEnvironment.getApplication(),
                Catalog.getInstance().findProductById("en_de"));
        InputStream in = getClass().getResourceAsStream("/fixtures/words.sdc");
        FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getFilesDir() + "/1011.sdc");
        out.write(in.readAllBytes());
        out.close();
        openDictionary(R.id.launch_app);

        // No entry "bean water": the nearest one, bean, is shown.
        TranslateStrActivity activity = share("bean water");
        assertEquals("bean die Bohne", translation(activity));
        TranslateLinkSpan[] spans = spans(activity);
        assertEquals(2, spans.length);
        assertEquals("bean", spans[0].getURL());
        assertEquals("water", spans[1].getURL());

        tap(activity, spans[1]);
        assertEquals("water das Wasser", translation(activity));
        assertEquals("bean water", activity.previousPhrase);
        assertEquals("water", activity.currentPhrase);
    }

    @Test
    public void demoShowsNoEntryPastItsFreePart() {
        openDictionary(R.id.launch_app_demo);
        TranslateStrActivity activity = share("books water");
        assertEquals("book n das Buch", translation(activity));
        tap(activity, spans(activity)[1]);
        assertEquals(activity.getString(R.string.translate_str_locked), translation(activity));
    }

    @Test
    public void withNoDictionaryOpenItSaysSo() {
        TranslateStrActivity activity = share("water");
        assertEquals(activity.getString(R.string.translate_str_no_dictionary), translation(activity));
    }
}
