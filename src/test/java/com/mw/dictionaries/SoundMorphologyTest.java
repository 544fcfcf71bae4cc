package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.evrivo.jni.engine.Native;
import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.Start;
import com.torvibex.dictionary.TranslateActivity;
import com.torvibex.dictionary.ViewMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Job 15: the sound and morphology buttons of the article screen (English-German, bought, with its sound base). */
@RunWith(RobolectricTestRunner.class)
public class SoundMorphologyTest {

    private DictionaryActivity dictionary;

    private static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    /** Buys en_de, installs its base (the fixture) and its sound base sound_1, opens the word list. */
    @Before
    public void openWordList() throws Exception {
        Native.playedSoundIndex = -1;
        PurchaseType.markMarketPurchase(RuntimeEnvironment.getApplication(), Catalog.getInstance().findProductById("en_de"));
        InputStream in = getClass().getResourceAsStream("/fixtures/sound_morpho.sdc");
        write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "1011.sdc"), in.readAllBytes());
        in.close();
        write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "1013_1.sdc"), new byte[4]);
        Activity product = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("product_id", "en_de")).setup().get();
        product.findViewById(R.id.launch_app).performClick();
        Start start = Robolectric.buildActivity(Start.class, shadowOf(product).getNextStartedActivity()).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        dictionary = Robolectric.buildActivity(DictionaryActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** Taps a row of the word list; the article screen it starts, once its article is in. */
    private TranslateActivity tap(int row) throws Exception {
        ListView list = (ListView) dictionary.findViewById(R.id.word_list);
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return open(shadowOf(dictionary).getNextStartedActivity());
    }

    /** The worker translates on its own thread; the article comes back through the main looper. */
    private static TranslateActivity open(Intent intent) throws Exception {
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && (activity.isInProgress() || html(activity) == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String html(Activity activity) {
        View page = ((ViewSwitcher) activity.findViewById(R.id.switcher)).getCurrentView();
        WebView web = (WebView) page.findViewById(R.id.translate_web);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void oneSoundLinkShowsTheButtonAndATapPlaysItsIndex() throws Exception {
        TranslateActivity activity = tap(2);
        assertTrue(html(activity), html(activity).startsWith("<b>house</b>"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_sound));
        activity.findViewById(R.id.btn_sound).performClick();
        // The sound plays on the controller's own background thread.
        for (int i = 0; i < 200 && Native.playedSoundIndex == -1; i++) {
            Thread.sleep(10);
        }
        assertEquals(7, Native.playedSoundIndex);
    }

    @Test
    public void noOrSeveralSoundLinksAndNoMorphologyLinkHideTheButtons() throws Exception {
        TranslateActivity activity = tap(0);
        assertEquals("<b>bean</b> die Bohne", html(activity));
        assertEquals(View.GONE, visibility(activity, R.id.btn_sound));
        assertEquals(View.GONE, visibility(activity, R.id.btn_morphoforms));
        activity = tap(1);
        assertTrue(html(activity), html(activity).startsWith("<b>cherry</b>"));
        assertEquals("two sound links", View.GONE, visibility(activity, R.id.btn_sound));
    }

    @Test
    public void morphologyLinkOpensTheLinkedEntryInMorphoMode() throws Exception {
        TranslateActivity activity = tap(2);
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_morphoforms));
        activity.findViewById(R.id.btn_morphoforms).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ViewMode.MORPHO, intent.getSerializableExtra("mode"));
        assertEquals(102, intent.getIntExtra("type", 0));

        TranslateActivity forms = open(intent);
        assertEquals("<b>houses</b>, housed, housing", html(forms));
        assertEquals("Word forms: English", forms.getTitle().toString());
        for (int id : new int[] {R.id.btn_add_to_favorite_id, R.id.btn_arrow_left, R.id.btn_arrow_right, R.id.btn_sound, R.id.btn_morphoforms}) {
            assertEquals(forms.getResources().getResourceEntryName(id), View.GONE, visibility(forms, id));
        }
    }
}
