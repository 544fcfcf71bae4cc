/*
 * Robolectric test of the word list's links and history dialogs. A bought two-entry base is
 * installed and its word list opened. Two rows are then tapped, which builds an article and a
 * history, and the dialogs' rows are checked and clicked. Each tap makes the list start a
 * TranslateActivity, and article() builds that activity from the started intent so the article is
 * really produced.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The word list's menu dialogs of the last article's links and of the history. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDialogsTest {

    /** The article screen the list started last, once its article is in. */
    private static TranslateActivity article(DictionaryActivity list) throws Exception {
        // Takes the intent the list started last; the call removes it, so each later call sees the
        // next start.
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Screens.settle(activity);
        return activity;
    }

    private static void tap(DictionaryActivity list, int row) throws Exception {
        ((ListView) list.findViewById(R.id.word_list)).performItemClick(null, row, row);
        Screens.idle();
        // The article must be built here, because the links dialog lists the links of the last
        // article shown.
        article(list);
    }

    /** Picks the menu entry; its dialog, checked to list the rows. */
    private static ShadowAlertDialog menu(DictionaryActivity list, int id, String... rows) {
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onOptionsItemSelected(menu.findItem(id));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog's rows must match the expected texts exactly, in the same order.
        assertArrayEquals(rows, dialog.getItems());
        return dialog;
    }

    @Test
    public void menuListsTheArticleLinksAndTheHistoryAndOpensThem() throws Exception {
        // Each line is a headword, a tab and its HTML article. The page article holds a web link
        // written with &amp; and a sound: link.
        Screens.buy(("page\t<b>page</b> <a href=\"https://example.org/p?a=1&amp;b=2\">web</a> <a href=\"sound:/0?id=3\">uk</a>\n"
                + "word\t<b>word</b> das Wort\n").getBytes("UTF-8"));
        DictionaryActivity list = Screens.openWordList("en_de", R.id.launch_app);

        // Row 0 is page and row 1 is word, so the page article is the last one shown.
        tap(list, 1);
        tap(list, 0);
        // Only the web link is listed, with &amp; decoded to &, and the sound: link is left out.
        menu(list, R.id.links_dialog, "https://example.org/p?a=1&b=2").clickOnItem(0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/p?a=1&b=2", view.getDataString());

        // History lists the newest entry first, page then word, so row 1 opens the word article.
        menu(list, R.id.history_dialog, "page", "word").clickOnItem(1);
        ViewGroup pages = (ViewGroup) article(list).findViewById(R.id.switcher);
        String shown = "";
        // The data loaded into every page of the switcher is joined, and pages with nothing loaded
        // add nothing. The check therefore holds only if the word article is the single page with
        // content.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) pages.getChildAt(i)
                    .findViewById(R.id.translate_web)).getLastLoadDataWithBaseURL();
            shown += page != null ? page.data : "";
        }
        assertEquals("<b>word</b> das Wort", shown);
    }
}
