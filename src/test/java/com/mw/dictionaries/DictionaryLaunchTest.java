/*
 * Robolectric tests that launch a dictionary as the app does and check what the user then sees. A
 * full launch must list eight unlocked headwords, move the selection as text is typed into the
 * search field, open an article on a tap and return to the word the article reports back. A demo
 * launch must lock and disable the rows past its free part. With the base file gone, Start must
 * route to the download screen and close when that is cancelled, and a base the engine rejects
 * must show an error toast and open nothing.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.WordItem;
import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.DownloadSelectedActivity;
import com.torvibex.dictionary.Start;
import com.torvibex.dictionary.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DictionaryLaunchTest {

    /**
     * Casts the activity's word list view so each test reads rows and selection from the same
     * widget.
     */
    private static ListView list(DictionaryActivity activity) {
        return (ListView) activity.findViewById(R.id.word_list);
    }

    @Test
    public void fullLaunchListsHeadwordsAndTypingFindsTheWord() throws Exception {
        DictionaryActivity activity = Screens.openWordList();
        ListView list = list(activity);
        // Expected headwords in list order; each index checked below is a position in this array,
        // and no row of a full launch may be locked.
        String[] words = {"apple", "apricot", "banana", "bean", "cherry", "house", "houseboat", "water"};
        assertEquals(words.length, list.getAdapter().getCount());
        for (int i = 0; i < words.length; i++) {
            WordItem item = (WordItem) list.getAdapter().getItem(i);
            assertEquals(words[i], item.getWord());
            assertFalse(item.getWord(), item.isLocked());
        }
        // Child 0 is the first row's view, so this checks the rendered text as well as the adapter
        // item.
        TextView firstRow = (TextView) list.getChildAt(0);
        assertEquals("apple", firstRow.getText().toString());

        // A prefix goes to the first word that has it, a later letter to the next word, a word
        // that sorts past the list to its last row.
        ((TextView) activity.findViewById(R.id.search_field)).setText("hou");
        // "hou" matches both "house" (5) and "houseboat" (6) and must pick 5; "ba" lands on
        // "banana" (2) ahead of "bean" (3); "zebra" sorts after "water", giving 7.
        assertEquals(5, list.getSelectedItemPosition());
        ((TextView) activity.findViewById(R.id.search_field)).setText("ba");
        assertEquals(2, list.getSelectedItemPosition());
        ((TextView) activity.findViewById(R.id.search_field)).setText("zebra");
        assertEquals(7, list.getSelectedItemPosition());

        // A tap opens the article of that word; back with result 3 the list returns to it.
        list.performItemClick(list.getChildAt(3), 3, 3);
        // Runs the click's queued main-thread work before the started intent is read.
        Screens.idle();
        Intent translate = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), translate.getComponent().getClassName());
        assertEquals(100, translate.getIntExtra("type", 0));
        assertEquals("bean", translate.getStringExtra("word"));
        // The result carries "cherry", which sits at index 4, so the selection follows the
        // returned word rather than the tapped row 3.
        shadowOf(activity).receiveResult(translate, 3, new Intent().putExtra("word", "cherry"));
        assertEquals(4, list.getSelectedItemPosition());
    }

    @Test
    public void actionBarShowsTheTitleAndItsOverflowMenuTheSearches() throws Exception {
        DictionaryActivity activity = Screens.openWordList();
        View root = activity.getWindow().getDecorView();
        assertTrue(activity.getActionBar().isShowing());
        // The stand-in engine titles the dictionary by its base file's name.
        assertTrue(Screens.texts(root).contains("1011"));
        ArrayList<View> overflow = new ArrayList<View>();
        // The overflow button has no text, so it is found by its content description.
        root.findViewsWithText(overflow, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        overflow.get(0).performClick();
        Screens.idle();
        // The menu opens in a popup window, not in the activity's decor view, so its texts are
        // read from the latest popup's content.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(Screens.texts(popup).containsAll(Arrays.asList("Anagram search", "Spelling search", "Wildcard search", "Fuzzy search")));
    }

    @Test
    public void demoLaunchLocksTheEntriesPastTheFreePart() {
        DictionaryActivity activity = Screens.openWordList("en_de", R.id.launch_app_demo);
        ListView list = list(activity);
        // The demo list holds four entries; rows 0 and 1 are free, rows 2 and 3 are locked, and a
        // locked row's view must also be disabled.
        assertEquals(4, list.getAdapter().getCount());
        boolean[] locked = {false, false, true, true};
        for (int i = 0; i < locked.length; i++) {
            assertEquals("row " + i, locked[i], ((WordItem) list.getAdapter().getItem(i)).isLocked());
            assertEquals("row " + i, !locked[i], list.getChildAt(i).isEnabled());
        }
    }

    @Test
    public void missingBaseOffersItsDownload() throws Exception {
        File base = Screens.buy(Screens.fixture("words.sdc"));
        Intent start = Screens.clickLaunch("en_de", R.id.launch_app);
        // The launch intent is built while the base exists; the file is deleted only afterwards,
        // so Start finds no base when it is created.
        assertTrue(base.delete());
        Start activity = Robolectric.buildActivity(Start.class, start).create().get();
        // Start asks for DownloadSelectedActivity with a result and must stay open until that
        // result arrives.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DownloadSelectedActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        Activity download = Robolectric.buildActivity(DownloadSelectedActivity.class, next).setup().get();
        assertTrue(Screens.texts(download.getWindow().getDecorView())
                .contains(download.getString(R.string.dictionary_no_bases)));
        // Cancelling the download screen makes Start finish.
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void baseTheEngineCannotOpenShowsTheErrorAndCloses() throws Exception {
        // These bytes are not a base the engine can open; runStart must yield null and the latest
        // toast must carry the shdd_error string.
        Screens.buy(new byte[] {(byte) 0xff, (byte) 0xfe, 0x00, (byte) 0xc3});
        assertNull(Screens.runStart(Screens.clickLaunch("en_de", R.id.launch_app)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shdd_error), ShadowToast.getTextOfLatestToast());
    }
}
