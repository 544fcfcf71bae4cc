/*
 * Covers an article opened by a tap in the word list. The tests walk the list with the arrows and
 * with flings, keep the shown entry across recreation, and hand the entry back to the list on
 * back. They also cover the collapse button, the demo banner on a locked entry, and the trial
 * promo banner. Each tap builds TranslateActivity from the intent the list started and settles it
 * until the article is in. Because Robolectric's ViewSwitcher does not really switch, page finds
 * the shown page by matching its WebView's tag against Session.currentItem().
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evrivo.core.Session;
import com.evrivo.core.WordItem;
import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.TranslateActivity;
import com.torvibex.vending.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

/** An article opened by a tap in the word list, and its banners. */
@RunWith(RobolectricTestRunner.class)
public class TranslateArticleTest {

    /**
     * Installs the given text as the bought English-German base and opens its word list.
     */
    private static DictionaryActivity openBought(byte[] text) throws Exception {
        Screens.buy(text);
        return Screens.openWordList("en_de", R.id.launch_app);
    }

    /** Taps a row of the word list; the article screen it starts, once its article is in. */
    private static ActivityController<TranslateActivity> tap(DictionaryActivity dictionary, int row) throws Exception {
        ActivityController<TranslateActivity> c = Robolectric.buildActivity(TranslateActivity.class, tapIntent(dictionary, row)).setup();
        Screens.settle(c.get());
        return c;
    }

    /**
     * No child view is passed, so only the row index decides the item tapped.
     */
    private static Intent tapIntent(DictionaryActivity dictionary, int row) {
        ((ListView) dictionary.findViewById(R.id.word_list)).performItemClick(null, row, row);
        Screens.idle();
        return shadowOf(dictionary).getNextStartedActivity();
    }

    /** The page showing the session's entry (Robolectric's ViewSwitcher has no real next view). */
    private static View page(Activity activity) {
        ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.switcher);
        for (int i = 0; i < switcher.getChildCount(); i++) {
            // The tags are compared by identity, so the page's tag must be the very item the
            // session holds.
            if (switcher.getChildAt(i).findViewById(R.id.translate_web).getTag() == Session.currentItem()) {
                return switcher.getChildAt(i);
            }
        }
        // Every page was checked and none shows the current entry.
        throw new AssertionError("no page shows the entry");
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) page(activity).findViewById(R.id.translate_web));
    }

    private static void click(TranslateActivity activity, int id) throws Exception {
        // performClick does not itself check whether the view is enabled. The assertion keeps the
        // test to presses a user could make.
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
        Screens.settle(activity);
    }

    /** A horizontal fling over the article, dx pixels long. */
    private static void fling(TranslateActivity activity, float dx) throws Exception {
        long t = SystemClock.uptimeMillis();
        View view = page(activity);
        for (int i = 0; i < 3; i++) {
            // Sends DOWN, MOVE and UP 20 ms apart, with x stepping by half of dx. For dx = -400
            // that is 500, 300 and 100 at a fixed y of 300, which is a leftward fling.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, new int[] {0, 2, 1}[i], 500 + dx * i / 2, 300, 0));
        }
        Screens.settle(activity);
    }

    @Test
    public void tappedWordShowsItsArticleAndArrowsWalkTheList() throws Exception {
        DictionaryActivity dictionary = Screens.openWordList();
        // Row 6 is houseboat, the seventh of the base's eight words, and the panel counts from
        // one, hence "7 / 8".
        ActivityController<TranslateActivity> controller = tap(dictionary, 6);
        TranslateActivity activity = controller.get();
        assertEquals("<b>houseboat</b> das Hausboot", Screens.html(activity));
        assertEquals(dictionary.getTitle(), activity.getTitle());
        assertTrue(activity.getActionBar().isShowing());
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains(activity.getTitle().toString()));
        assertEquals("7 / 8", ((TextView) activity.findViewById(R.id.navigation_panel)).getText().toString());
        // The collapse button shows only for an article that defines the collapse script
        // functions.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_collapse).getVisibility());

        click(activity, R.id.btn_arrow_right);
        assertEquals("<b>water</b> das Wasser", Screens.html(activity));
        assertFalse("last word", activity.findViewById(R.id.btn_arrow_right).isEnabled());
        // At the last entry, index 7, a leftward fling must not move on.
        fling(activity, -400);
        assertEquals("no swipe past the end", 7, Session.currentItem().getListIndex());
        // A rightward fling goes back one entry.
        fling(activity, 400);
        assertEquals("<b>houseboat</b> das Hausboot", Screens.html(activity));
        click(activity, R.id.btn_arrow_right);
        click(activity, R.id.btn_arrow_left);
        assertEquals("<b>houseboat</b> das Hausboot", Screens.html(activity));

        // Recreating the activity must show the same entry again, not the one the intent first
        // named.
        activity = controller.recreate().get();
        Screens.settle(activity);
        assertEquals("<b>houseboat</b> das Hausboot", Screens.html(activity));

        // Back hands the shown item to the list.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The list receives the shown item as result code 3 with the "item" extra.
        assertEquals(3, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("houseboat", ((WordItem) result.getSerializableExtra("item")).getWord());
        shadowOf(dictionary).receiveResult(new Intent(dictionary, TranslateActivity.class), 3, result);
        // The list selects the item it got back, row 6.
        assertEquals(6, ((ListView) dictionary.findViewById(R.id.word_list)).getSelectedItemPosition());
    }

    @Test
    public void collapsibleArticleTogglesItsButton() throws Exception {
        // The article defines both script functions, which makes it collapsible.
        String fold = "<script>function collapseAll(){} function expandAll(){}</script><b>fold</b> faltbar";
        // Builds a two-entry base, one line per entry, with the headword, a tab and the article
        // HTML. Row 0 is "fold".
        TranslateActivity activity = tap(openBought(("fold\t" + fold + "\nplain\t<b>plain</b>\n").getBytes("UTF-8")), 0).get();
        assertFalse("first word", activity.findViewById(R.id.btn_arrow_left).isEnabled());
        View button = activity.findViewById(R.id.btn_collapse);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("collapse", button.getContentDescription());
        // The first press collapses the article. It flips the label, stores collapsing as the
        // session default, and calls the page's collapseAll.
        button.performClick();
        assertEquals("expand", button.getContentDescription());
        assertTrue(Session.isCollapsedByDefault());
        assertEquals("javascript:collapseAll()", web(activity).getLastLoadedUrl());
        // The second press undoes all three effects.
        button.performClick();
        assertEquals("collapse", button.getContentDescription());
        assertFalse(Session.isCollapsedByDefault());

        click(activity, R.id.btn_arrow_right);
        // The next entry has no script, so the button is hidden again.
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void lockedDemoEntryShowsTheBannerAndItsBuyButtonBuys() throws Exception {
        TranslateActivity activity = tap(Screens.openWordList("en_de", R.id.launch_app_demo), 1).get();
        View banner = activity.findViewById(R.id.demo);
        assertEquals("free entry", View.GONE, banner.getVisibility());
        assertEquals("<b>book</b> <i>n</i> das Buch", Screens.html(activity));

        // Moving one entry on from the free entry reaches a locked one. It gets no article, only
        // the banner.
        click(activity, R.id.btn_arrow_right);
        assertTrue(Session.currentItem().isLocked());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("no article", "", Screens.html(activity));
        assertTrue(Screens.texts(banner).toString(), Screens.texts(banner).containsAll(Arrays.asList("English-German", "Buy")));

        BillingHelper.PurchaseInfo paid = new BillingHelper.PurchaseInfo();
        paid.productId = "en_de";
        // Registers a purchase of en_de before pressing Buy, so the purchase check afterwards
        // finds it.
        BillingHelper.setPurchases(new ArrayList<BillingHelper.PurchaseInfo>(Arrays.asList(paid)));
        banner.findViewById(R.id.buy).performClick();
        Screens.idle();
        assertTrue(PurchaseType.isPurchased(activity, Catalog.getInstance().findProductById("en_de")));
    }

    private static String promoText(DictionaryActivity dictionary, int row) throws Exception {
        View banner = tap(dictionary, row).get().findViewById(R.id.promo);
        assertEquals(View.VISIBLE, banner.getVisibility());
        return Screens.texts(banner).toString();
    }

    @Test
    public void promoBannerTellsTheTrialsEndAndAnEndedTrialOpensThePurchase() throws Exception {
        TrialManager trials = TrialManager.getInstance();
        // The arguments put the trial's start one day back with a 30-day length, so its end falls
        // 29 days ahead. That is far enough away for the date to be shown.
        trials.loadFromJson(Screens.startDateTrial(-1, 30));
        Screens.base("1021", Screens.fixture("words.sdc"));
        DictionaryActivity dictionary = Screens.openWordList("en_fr", R.id.launch_app);
        // Far from the trial's end its date is shown; near its end the days are counted.
        String text = promoText(dictionary, 0);
        assertTrue(text, text.contains("Free to use until " + Screens.day(29)));
        // Starting 25 days back leaves 30 - 25 = 5 days, close enough for a day count.
        trials.loadFromJson(Screens.startDateTrial(-25, 30));
        text = promoText(dictionary, 1);
        assertTrue(text, text.contains("Free for 5 more days"));

        // A start 40 days back means the trial ended ten days ago.
        trials.loadFromJson(Screens.startDateTrial(-40, 30));
        TranslateActivity ended = Robolectric.buildActivity(TranslateActivity.class, tapIntent(dictionary, 2)).setup().get();
        // With the trial over, the article screen finishes at once and starts the purchase screen
        // for the product instead.
        assertTrue(ended.isFinishing());
        Intent purchase = shadowOf(ended).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("en_fr", purchase.getStringExtra("product_id"));
    }
}
