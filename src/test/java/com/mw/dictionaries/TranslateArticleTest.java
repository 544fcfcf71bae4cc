package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import com.torvibex.dictionary.Start;
import com.torvibex.dictionary.TranslateActivity;
import com.torvibex.vending.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** Jobs 13 and 16: reading an article in TranslateActivity, opened by a tap in the word list; its banners. */
@RunWith(RobolectricTestRunner.class)
public class TranslateArticleTest {

    @Before
    public void freshDownloader() throws Exception {
        Field instance = DictionaryDownloader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void noPurchases() {
        BillingHelper.setPurchases(null);
    }

    /** Puts a downloaded base of the given key in place. */
    private static void base(String key, byte[] text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), key + ".sdc"));
        out.write(text);
        out.close();
    }

    private static byte[] fixture() throws Exception {
        InputStream in = TranslateArticleTest.class.getResourceAsStream("/fixtures/words.sdc");
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }

    /** The product page's launch button, Start, then the word list. */
    private static DictionaryActivity openList(String productId, int button) {
        Activity product = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("product_id", productId)).setup().get();
        product.findViewById(button).performClick();
        Start start = Robolectric.buildActivity(Start.class, shadowOf(product).getNextStartedActivity()).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(DictionaryActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    private static DictionaryActivity openBought(byte[] text) throws Exception {
        PurchaseType.markMarketPurchase(RuntimeEnvironment.getApplication(), Catalog.getInstance().findProductById("en_de"));
        base("1011", text);
        return openList("en_de", R.id.launch_app);
    }

    /** Taps a row of the word list; the article screen it starts, once its article is in. */
    private static ActivityController<TranslateActivity> tap(DictionaryActivity dictionary, int row) throws Exception {
        ListView list = (ListView) dictionary.findViewById(R.id.word_list);
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(dictionary).getNextStartedActivity();
        ActivityController<TranslateActivity> controller = Robolectric.buildActivity(TranslateActivity.class, intent).setup();
        settle(controller.get());
        return controller;
    }

    /** The worker translates on its own thread; the article comes back through the main looper. */
    private static void settle(TranslateActivity activity) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!activity.isInProgress()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no article came");
    }

    /** The switcher page holding the session's entry (Robolectric's ViewSwitcher keeps no real next view). */
    private static View page(Activity activity) {
        ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.switcher);
        for (int i = 0; i < switcher.getChildCount(); i++) {
            if (switcher.getChildAt(i).findViewById(R.id.translate_web).getTag() == Session.currentItem()) {
                return switcher.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + Session.currentItem().getWord());
    }

    private static String html(Activity activity) {
        return shadowOf((WebView) page(activity).findViewById(R.id.translate_web)).getLastLoadDataWithBaseURL().data;
    }

    private static void click(TranslateActivity activity, int id) throws Exception {
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
        settle(activity);
    }

    /** A horizontal fling over the article, dx pixels long. */
    private static void fling(TranslateActivity activity, float dx) throws Exception {
        long t = SystemClock.uptimeMillis();
        View view = page(activity);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500 + dx / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500 + dx, 300, 0));
        settle(activity);
    }

    @Test
    public void tappedWordShowsItsArticleAndArrowsWalkTheList() throws Exception {
        DictionaryActivity dictionary = openBought(fixture());
        ActivityController<TranslateActivity> controller = tap(dictionary, 6);
        TranslateActivity activity = controller.get();
        assertEquals("<b>houseboat</b> das Hausboot", html(activity));
        assertEquals(dictionary.getTitle(), activity.getTitle());
        assertEquals("7 / 8", ((TextView) activity.findViewById(R.id.navigation_panel)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_collapse).getVisibility());

        click(activity, R.id.btn_arrow_right);
        assertEquals("<b>water</b> das Wasser", html(activity));
        assertEquals("8 / 8", ((TextView) activity.findViewById(R.id.navigation_panel)).getText().toString());
        assertFalse("last word", activity.findViewById(R.id.btn_arrow_right).isEnabled());
        fling(activity, -400);
        assertEquals("no swipe past the end", "<b>water</b> das Wasser", html(activity));
        fling(activity, 400);
        assertEquals("<b>houseboat</b> das Hausboot", html(activity));
        click(activity, R.id.btn_arrow_right);
        click(activity, R.id.btn_arrow_left);
        assertEquals("<b>houseboat</b> das Hausboot", html(activity));

        // A rotation keeps the entry.
        activity = controller.recreate().get();
        settle(activity);
        assertEquals("<b>houseboat</b> das Hausboot", html(activity));

        // Back hands the shown item to the list, which goes to it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("houseboat", ((WordItem) result.getSerializableExtra("item")).getWord());
        shadowOf(dictionary).receiveResult(new Intent(dictionary, TranslateActivity.class), 3, result);
        assertEquals(6, ((ListView) dictionary.findViewById(R.id.word_list)).getSelectedItemPosition());

        TranslateActivity first = tap(dictionary, 0).get();
        assertFalse("first word", first.findViewById(R.id.btn_arrow_left).isEnabled());
        assertTrue(first.findViewById(R.id.btn_arrow_right).isEnabled());
    }
}
