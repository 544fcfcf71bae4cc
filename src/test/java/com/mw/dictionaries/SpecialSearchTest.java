/*
 * Exercises the special searches of the word list screen. A mode is picked from the menu, text is
 * typed into the mode's dialog and confirmed, and the list's adapter then holds only the hits. The
 * tests read those hits back as headwords. All tests share one opened DictionaryActivity and its
 * word list, set up fresh before each test. Further tests cover opening a hit, keeping the hits
 * after reading one, the OK button's enabling, the help screen, clearing back to the full list of
 * eight words, and the store link in the menu.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.WordItem;
import com.evrivo.core.search.SearchType;
import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.HelpActivity;
import com.torvibex.dictionary.TranslateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Special searches of the word list screen: the mode's input dialog, the result list, help, clearing. */
@RunWith(RobolectricTestRunner.class)
public class SpecialSearchTest {

    private DictionaryActivity activity;
    private ListView list;

    @Before
    public void openWordList() throws Exception {
        activity = Screens.openWordList();
        list = (ListView) activity.findViewById(R.id.word_list);
    }

    /** Chooses the mode in the menu; its input dialog. */
    private AlertDialog choose(SearchType type) {
        // The menu item ids are the SearchType ordinals, so reordering the enum changes which item
        // is clicked.
        shadowOf(activity).clickMenuItem(type.ordinal());
        // The dialog is taken as the most recent one shown, which is the one the menu item just
        // opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the text into the mode's dialog and confirms it; the headwords of the result list. */
    private List<String> search(SearchType type, String text) {
        AlertDialog dialog = choose(type);
        ((EditText) dialog.findViewById(R.id.search_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Confirming must close the dialog. A dialog left open would mean the search was not run.
        assertFalse(dialog.isShowing());
        return words();
    }

    private List<String> words() {
        List<String> words = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is expected to be a WordItem, and a hit's headword is read from
            // it.
            words.add(((WordItem) adapter.getItem(i)).getWord());
        }
        return words;
    }

    @Test
    public void eachSearchFindsItsHeadwordsAndAResultOpensItsArticle() {
        // The surrounding spaces are trimmed. Native matches each remaining word case-blind in the
        // headword or the article with its tags removed, so "haus" is found in articles such as
        // "das Hausboot".
        assertEquals(Arrays.asList("house", "houseboat"), search(SearchType.FULL_TEXT, " haus "));
        // Anagram keys are sorted lowercase letters: "NaeB" becomes "aben", the same key as
        // "bean".
        assertEquals(Arrays.asList("bean"), search(SearchType.ANAGRAM, "NaeB"));
        // "hose" is one insertion away from "house", within the two edits a spelling search
        // allows.
        assertEquals(Arrays.asList("house"), search(SearchType.SPELLING, "hose"));
        // The fuzzy limit is the trimmed length divided by three, with at least one edit. For
        // "chery" that is 5 / 3 = 1 edit, and "cherry" is exactly one insertion away.
        assertEquals(Arrays.asList("cherry"), search(SearchType.FUZZY, "chery"));
        // A bare word is wrapped in "*", so "hou" becomes "*hou*". It matches any headword
        // containing "hou", here house and houseboat.
        assertEquals(Arrays.asList("house", "houseboat"), search(SearchType.WILL_CARD, "hou"));
        WordItem hit = (WordItem) list.getAdapter().getItem(1);
        // A hit from a search carries the REGULAR_SEARCH list type, not that of the full list.
        assertEquals(com.evrivo.wrappers.engine.JNIEngine.eWordListType.REGULAR_SEARCH, hit.getWordListType());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Screens.idle();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), article.getComponent().getClassName());
        // Row 1 of the result list is houseboat, and its headword travels as the "word" extra.
        assertEquals("houseboat", article.getStringExtra("word"));
    }

    /** Reading a hit (the screen off and on meanwhile) walks the hits and leaves them in the word list. */
    @Test
    public void readingAHitKeepsTheResults() throws Exception {
        List<String> hits = Arrays.asList("apricot", "cherry", "water");
        // All three headwords hold an "r". They come back in the base's order, which is
        // alphabetical.
        assertEquals(hits, search(SearchType.WILL_CARD, "*r*"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Screens.idle();
        ActivityController<TranslateActivity> controller = Robolectric.buildActivity(TranslateActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        TranslateActivity article = controller.get();
        Screens.settle(article);
        // The position is counted among the three hits, not the eight words of the base. This
        // shows the article walks the result list.
        assertEquals("2 / 3", ((TextView) article.findViewById(R.id.navigation_panel)).getText().toString());
        article.findViewById(R.id.btn_arrow_right).performClick();
        Screens.settle(article);
        assertEquals("<b>water</b> das Wasser", Screens.html(article));
        // Water is the last of the three hits, so the right arrow is off.
        assertFalse(article.findViewById(R.id.btn_arrow_right).isEnabled());

        // Pausing and resuming stands in for the screen going off and on while the article is
        // shown.
        controller.pause().resume();
        article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Passes the article's result back to the list as if the article screen had returned it.
        // The result code is 3, the same code an article sets on back.
        shadowOf(activity).receiveResult(new Intent(activity, TranslateActivity.class), 3, shadowOf(article).getResultIntent());
        assertEquals(hits, words());
    }

    /** toWildcardPattern: a bare word is wrapped in "*", one holding * ? | or a space is used as typed. */
    @Test
    public void wildcardPatternRules() {
        // "?" stands for exactly one character, and the pattern must match the whole headword. So
        // "h?use" finds house but not houseboat.
        assertEquals(Arrays.asList("house"), search(SearchType.WILL_CARD, "h?use"));
        // "|" separates alternatives, so each word is matched on its own.
        assertEquals(Arrays.asList("bean", "water"), search(SearchType.WILL_CARD, "bean|water"));
        // A space keeps the text as typed. The whole headword would have to be "hou boat", and no
        // headword is.
        assertEquals(new ArrayList<String>(), search(SearchType.WILL_CARD, "hou boat"));
    }

    @Test
    public void okIsEnabledOnlyForNonBlankText() {
        AlertDialog dialog = choose(SearchType.ANAGRAM);
        EditText input = (EditText) dialog.findViewById(R.id.search_input);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Text of whitespace only still counts as blank.
        input.setText("  \t ");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // One non-blank character is enough, even with a leading space.
        input.setText(" a");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Clearing the field turns OK off again, so the state follows every change of the text.
        input.setText("");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void helpShowsTheTextOfItsSearch() {
        AlertDialog dialog = choose(SearchType.ANAGRAM);
        dialog.findViewById(R.id.search_help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(activity.getString(R.string.search_anagram_help), helpText(help));
        // HelpActivity chooses its text from the SearchType name in the "type" extra. A hand-built
        // intent naming WILL_CARD is enough to show the wildcard help.
        assertEquals(activity.getString(R.string.search_wildcard_help),
                helpText(new Intent().putExtra("type", SearchType.WILL_CARD.name())));
    }

    private static String helpText(Intent intent) {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        return ((TextView) help.findViewById(R.id.help_text)).getText().toString();
    }

    /** Cancel in a search dialog, or backing out of it, drops the results and the typed word. */
    @Test
    public void clearingReturnsToTheFullWordList() {
        ((EditText) activity.findViewById(R.id.search_field)).setText("ba");
        // The word typed in the search field beforehand must not narrow the anagram search.
        assertEquals(Arrays.asList("bean"), search(SearchType.ANAGRAM, "aenb"));
        // Cancel in a different mode's dialog still clears the earlier results.
        choose(SearchType.SPELLING).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // The base has eight words, and the full list starts again at apple.
        assertEquals(8, words().size());
        assertEquals("apple", words().get(0));
        assertEquals("", ((EditText) activity.findViewById(R.id.search_field)).getText().toString());

        assertEquals(2, search(SearchType.WILL_CARD, "hou").size());
        // Cancelling the dialog stands for backing out of it. It clears the results just as Cancel
        // does.
        choose(SearchType.FUZZY).cancel();
        Screens.idle();
        assertEquals(8, words().size());
    }

    @Test
    public void menuOpensTheAppsStorePage() {
        shadowOf(activity).clickMenuItem(R.id.share_app);
        Screens.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened by the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }
}
