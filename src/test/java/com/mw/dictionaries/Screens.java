package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Session;
import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.Start;
import com.torvibex.dictionary.TranslateActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Test helper: the texts that a screen shows, and the steps many tests share. */
public final class Screens {
    private Screens() {
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The worker translates on its own thread; the article comes through the main looper. */
    public static void settle(TranslateActivity activity) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (!activity.isInProgress()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no article came");
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The bytes of src/test/resources/fixtures/name. */
    public static byte[] fixture(String name) throws IOException {
        InputStream in = Screens.class.getResourceAsStream("/fixtures/" + name);
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }

    /** Puts the bytes where the downloaded base of that key is found. */
    public static File base(String key, byte[] bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), key + ".sdc");
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Marks English-German bought and puts the bytes where its downloaded base is found. */
    public static File buy(byte[] base) throws IOException {
        PurchaseType.markMarketPurchase(RuntimeEnvironment.getApplication(), Catalog.getInstance().findProductById("en_de"));
        return base("1011", base);
    }

    /** Clicks a launch button of the product page; the Start intent the shop sent. */
    public static Intent clickLaunch(String productId, int button) {
        Activity product = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("product_id", productId)).setup().get();
        product.findViewById(button).performClick();
        Intent start = shadowOf(product).getNextStartedActivity();
        assertEquals(Start.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("from_container", false));
        return start;
    }

    /** Runs Start; the activity it started next, or null. */
    public static Intent runStart(Intent start) {
        Start activity = Robolectric.buildActivity(Start.class, start).create().get();
        idle();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The product page's launch button, Start, then the word list. */
    public static DictionaryActivity openWordList(String productId, int button) {
        Intent next = runStart(clickLaunch(productId, button));
        assertEquals(DictionaryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DictionaryActivity.class, next).setup().get();
    }

    /** English-German bought with the words fixture as its base, opened from the shop. */
    public static DictionaryActivity openWordList() throws IOException {
        buy(fixture("words.sdc"));
        return openWordList("en_de", R.id.launch_app);
    }

    /** The catalog's row of that name, the list laid out in full. */
    public static View row(CatalogActivity activity, String name) {
        idle();
        ListView list = activity.getCatalogFragment().listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    /** The HTML of the article page showing the session's entry, or null. */
    public static String html(Activity activity) {
        ViewGroup switcher = (ViewGroup) activity.findViewById(R.id.switcher);
        for (int i = 0; i < switcher.getChildCount(); i++) {
            View web = switcher.getChildAt(i).findViewById(R.id.translate_web);
            ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) web).getLastLoadDataWithBaseURL();
            if (web.getTag() == Session.currentItem() && data != null) {
                return data.data;
            }
        }
        return null;
    }

    /** A start-date trial of English-French, from today + offset days. */
    public static JSONObject startDateTrial(int offset, int days) throws JSONException {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, offset);
        return new JSONObject().put("type", "by_start_date").put("days", days).put("productIds", new JSONArray().put("en_fr"))
                .put("start_date", new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(start.getTime()));
    }

    /** Today + offset days as the promo texts show it, such as "13 January". */
    public static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("d MMMM", Locale.US).format(day.getTime());
    }
}
