package com.mw.dictionaries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.Start;
import com.torvibex.dictionary.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

/** Issue 8: the word list's menu dialogs of the last article's links and of the history. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDialogsTest {

    /** The article screen the list started last, once its article is in. */
    private static TranslateActivity article(DictionaryActivity list) throws Exception {
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && activity.isInProgress(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    private static void tap(DictionaryActivity list, int row) throws Exception {
        ((ListView) list.findViewById(R.id.word_list)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        article(list);
    }

    /** Picks the menu entry; its dialog, checked to list the rows. */
    private static ShadowAlertDialog menu(DictionaryActivity list, int id, String... rows) {
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onOptionsItemSelected(menu.findItem(id));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(rows, dialog.getItems());
        return dialog;
    }

    @Test
    public void menuListsTheArticleLinksAndTheHistoryAndOpensThem() throws Exception {
        PurchaseType.markMarketPurchase(RuntimeEnvironment.getApplication(), Catalog.getInstance().findProductById("en_de"));
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "1011.sdc").toPath(),
                ("page\t<b>page</b> <a href=\"https://example.org/p?a=1&amp;b=2\">web</a> <a href=\"sound:/0?id=3\">uk</a>\n"
                        + "word\t<b>word</b> das Wort\n").getBytes("UTF-8"));
        Activity product = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("product_id", "en_de")).setup().get();
        product.findViewById(R.id.launch_app).performClick();
        Start start = Robolectric.buildActivity(Start.class, shadowOf(product).getNextStartedActivity()).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        DictionaryActivity list = Robolectric.buildActivity(DictionaryActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();

        tap(list, 1);
        tap(list, 0);
        menu(list, R.id.links_dialog, "https://example.org/p?a=1&b=2").clickOnItem(0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/p?a=1&b=2", view.getDataString());

        menu(list, R.id.history_dialog, "page", "word").clickOnItem(1);
        ViewGroup pages = (ViewGroup) article(list).findViewById(R.id.switcher);
        String shown = "";
        for (int i = 0; i < pages.getChildCount(); i++) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) pages.getChildAt(i)
                    .findViewById(R.id.translate_web)).getLastLoadDataWithBaseURL();
            shown += page != null ? page.data : "";
        }
        assertEquals("<b>word</b> das Wort", shown);
    }
}
