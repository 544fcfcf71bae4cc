/*
 * Checks the sound and word-forms buttons of the article screen for a bought English-German
 * dictionary whose sound base is installed. Each test taps a row of the word list, builds the
 * TranslateActivity that the tap started, and waits until its article has come back through the
 * main looper. It then checks which buttons show and what pressing them does.
 * Native.playedSoundIndex is the only shared state the tests read, and it tells which sound was
 * asked for.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evrivo.jni.engine.Native;
import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.TranslateActivity;
import com.torvibex.dictionary.ViewMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The sound and morphology buttons of the article screen (English-German, bought, with its sound base). */
@RunWith(RobolectricTestRunner.class)
public class SoundMorphologyTest {

    private DictionaryActivity dictionary;

    /** Buys en_de, installs its base (the fixture) and its sound base sound_1, opens the word list. */
    @Before
    public void openWordList() throws Exception {
        // The field is static, so a value left by an earlier test would stay in place. Without
        // this reset, the wait loop in the sound test could end at once on a stale index.
        Native.playedSoundIndex = -1;
        Screens.buy(Screens.fixture("sound_morpho.sdc"));
        // Places a four-byte file with the sound base's name in the app's external files
        // directory. Native never reads sound data. It only records the index it is asked to play,
        // so the content of the file is never used.
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "1013_1.sdc").toPath(), new byte[4]);
        dictionary = Screens.openWordList("en_de", R.id.launch_app);
    }

    /** Taps a row of the word list; the article screen it starts, once its article is in. */
    private TranslateActivity tap(int row) throws Exception {
        ListView list = (ListView) dictionary.findViewById(R.id.word_list);
        // The row is passed both as the position and as the item id.
        list.performItemClick(list.getChildAt(row), row, row);
        Screens.idle();
        return open(shadowOf(dictionary).getNextStartedActivity());
    }

    /** The worker translates on its own thread; the article comes back through the main looper. */
    private static TranslateActivity open(Intent intent) throws Exception {
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        // The loop polls at most 200 times, sleeping 10 ms each time, which is about two seconds.
        // It stops early once the activity is no longer in progress and has an article. On timeout
        // it returns anyway, and the callers' assertions then fail.
        for (int i = 0; i < 200 && (activity.isInProgress() || Screens.html(activity) == null); i++) {
            Thread.sleep(10);
            Screens.idle();
        }
        return activity;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void oneSoundLinkShowsTheButtonAndATapPlaysItsIndex() throws Exception {
        TranslateActivity activity = tap(2);
        // The article itself is the failure message, so a wrong entry shows up in the report.
        assertTrue(Screens.html(activity), Screens.html(activity).startsWith("<b>house</b>"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_sound));
        activity.findViewById(R.id.btn_sound).performClick();
        // The sound plays on the controller's own background thread.
        for (int i = 0; i < 200 && Native.playedSoundIndex == -1; i++) {
            Thread.sleep(10);
        }
        // The expected value is the id of the house article's sound link, which Native reads from
        // the "sound:/<digit>?id=<n>" link.
        assertEquals(7, Native.playedSoundIndex);
    }

    @Test
    public void noOrSeveralSoundLinksAndNoMorphologyLinkHideTheButtons() throws Exception {
        TranslateActivity activity = tap(0);
        assertEquals("<b>bean</b> die Bohne", Screens.html(activity));
        assertEquals(View.GONE, visibility(activity, R.id.btn_sound));
        assertEquals(View.GONE, visibility(activity, R.id.btn_morphoforms));
        activity = tap(1);
        assertTrue(Screens.html(activity), Screens.html(activity).startsWith("<b>cherry</b>"));
        // A second sound link hides the button just as no link does.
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
        // The intent names the morphology mode and carries the type the linked entry is opened
        // with.
        assertEquals(102, intent.getIntExtra("type", 0));

        // The word-forms screen goes through the same wait as a tapped article.
        TranslateActivity forms = open(intent);
        assertEquals("<b>houses</b>, housed, housing", Screens.html(forms));
        assertEquals("Word forms: English", forms.getTitle().toString());
        // In morpho mode every one of these buttons must be gone. The resource entry name is used
        // as the failure message, so a failure names the button.
        for (int id : new int[] {R.id.btn_add_to_favorite_id, R.id.btn_arrow_left, R.id.btn_arrow_right, R.id.btn_sound, R.id.btn_morphoforms}) {
            assertEquals(forms.getResources().getResourceEntryName(id), View.GONE, visibility(forms, id));
        }
    }
}
