/*
 * Robolectric tests that drive the catalog screens as a user would, through clicks on row buttons,
 * the row popup, the drawer, the product page and the About menu item. Each test then checks the
 * buttons left visible or the next intent the screen started. Purchase and price state is set
 * beforehand as strings in the BuyState preferences, and trial state as JSON loaded into
 * TrialManager. In most tests this state is written before the screen is built, so the first draw
 * already uses it. The product page test instead writes it later and then asks the page to redraw.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mw.dictionaries.news.ListNewsActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Catalog list, drawer filters, product page and about page, started as a user starts them. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * The chosen filter is kept in the CatalogRepository singleton, so without this reset a test
     * that picks NEW or Bought would narrow the lists of later tests.
     */
    @After
    public void resetFilter() {
        CatalogRepository.getInstance().setSelectedFilter(FilterState.ALL);
    }

    /**
     * commit() writes at once, so the value is already there when the screen reads it.
     */
    private static void buyState(String key, String value) {
        PreferencesProvider.getPreferences(LaunchApplication.getInstance(), PreferencesProvider.BuyState).edit().putString(key, value).commit();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its rows are built
     * when this returns.
     */
    private static CatalogActivity startCatalog() {
        return Robolectric.buildActivity(CatalogActivity.class).setup().get();
    }

    /**
     * Returns the ids of the five action buttons that are VISIBLE, in the fixed order buy,
     * launch_app, launch_app_demo, download, pause. GONE and INVISIBLE buttons are both left out,
     * and the expected lists must keep this order.
     */
    private static List<Integer> buttons(View row) {
        List<Integer> shown = new ArrayList<Integer>();
        for (int id : new int[] {R.id.buy, R.id.launch_app, R.id.launch_app_demo, R.id.download, R.id.pause}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(id);
            }
        }
        return shown;
    }

    /**
     * Screens.idle runs first, so work queued by a click has happened before the intent is read.
     * getNextStartedActivity removes the intent it returns, so each call sees the following start.
     */
    private static Intent next(Activity activity) {
        Screens.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shippedRowsOfferBuyAndTheirBase() throws Exception {
        // The trial is loaded before the catalog starts, so the rows are built with it; under this
        // trial the English-French row shows the promo banner and launch_app.
        TrialManager.getInstance().loadFromJson(Screens.startDateTrial(-1, 30));
        CatalogActivity activity = startCatalog();
        // Demo base in the app: buy and try; promo: open the full base; demo on a server: buy and try.
        View de = Screens.row(activity, "English-German");
        // English-German offers buy and demo launch only, in buttons() order.
        assertEquals(Arrays.asList(R.id.buy, R.id.launch_app_demo), buttons(de));
        assertEquals("Buy", ((TextView) de.findViewById(R.id.buy)).getText().toString());
        View fr = Screens.row(activity, "English-French");
        assertEquals(Arrays.asList(R.id.buy, R.id.launch_app), buttons(fr));
        // A promo row shows its promo container with some text in it.
        assertEquals(View.VISIBLE, fr.findViewById(R.id.promoc).getVisibility());
        assertTrue(((TextView) fr.findViewById(R.id.promo)).getText().length() > 0);
        View es = Screens.row(activity, "English-Spanish");
        assertEquals(Arrays.asList(R.id.buy, R.id.launch_app_demo), buttons(es));
        // Only the Spanish row carries the new tag.
        assertEquals(View.VISIBLE, es.findViewById(R.id.tag_new).getVisibility());
        assertEquals(View.GONE, de.findViewById(R.id.tag_new).getVisibility());

        // Both the full launch and the demo launch start the dictionary's Start activity.
        fr.findViewById(R.id.launch_app).performClick();
        assertEquals(Start.class.getName(), next(activity).getComponent().getClassName());
        de.findViewById(R.id.launch_app_demo).performClick();
        assertEquals(Start.class.getName(), next(activity).getComponent().getClassName());

        // The row's menu offers buy, try and product info; product info opens the product page.
        de.findViewById(R.id.menu).performClick();
        // The PopupMenu is not in the view tree, so it is read from the fragment's field.
        PopupMenu popup = activity.getCatalogFragment().popupMenu;
        assertEquals(3, popup.getMenu().size());
        assertEquals("Try demo", popup.getMenu().getItem(1).getTitle().toString());
        // Menu items use string resource ids as their item ids, so the product-info entry is
        // picked by R.string.show_product_info.
        popup.getMenu().performIdentifierAction(R.string.show_product_info, 0);
        Intent product = next(activity);
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // The product page learns its product from the product_id extra.
        assertEquals("en_de", product.getStringExtra("product_id"));

        ListView list = activity.getCatalogFragment().listView;
        // A click on the row itself, rather than on one of its buttons, starts an intent with
        // product_id en_es.
        list.performItemClick(es, list.indexOfChild(es), 0);
        assertEquals("en_es", next(activity).getStringExtra("product_id"));
    }

    @Test
    public void purchaseAndPricesChooseRowButtons() {
        // All keys are written before the catalog starts: en_de is marked bought, and en_es gets a
        // price of 4.99 plus an iaph value of 9.99.
        buyState("in_app_en_de", "en_de");
        buyState("in_app_price_en_de", "$4.99");
        buyState("in_app_price_en_es", "$4.99");
        buyState("iaph_en_es", "$9.99");
        CatalogActivity activity = startCatalog();
        // Bought: the full base counts, and it is not on the device yet.
        assertEquals(Arrays.asList(R.id.download), buttons(Screens.row(activity, "English-German")));
        View es = Screens.row(activity, "English-Spanish");
        // The two values are shown as "price (iaph value)", and since 4.99 is about half of 9.99,
        // the discount tag reads -50%.
        assertEquals("$4.99 ($9.99)", ((TextView) es.findViewById(R.id.buy)).getText().toString());
        assertEquals("-50%", ((TextView) es.findViewById(R.id.tag_discount_text)).getText().toString());
    }

    @Test
    public void drawerFiltersNarrowTheList() throws Exception {
        // With en_fr bought, the Bought filter should hold English-French alone.
        buyState("in_app_en_fr", "en_fr");
        CatalogActivity activity = startCatalog();
        // Opened without animation, so no slide has to finish before the clicks.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        Screens.idle();
        ExpandableListView drawer = activity.drawerList;
        // On a first start the filter section is expanded; the end of this test checks that
        // collapsing it is remembered.
        assertTrue(drawer.isGroupExpanded(0));
        List<String> drawerTexts = Screens.texts(drawer);
        assertTrue(drawerTexts.toString(), drawerTexts.containsAll(Arrays.asList("All dictionaries", "New", "Bought", "Downloaded", "News")));

        // Flat positions: section 0, filters 1-4 (all, new, bought, downloaded), news 5.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        Screens.idle();
        assertEquals(FilterState.NEW, CatalogRepository.getInstance().getSelectedFilter());
        // NEW narrows the list to a single row, and Screens.row then finds English-Spanish in it.
        assertEquals(1, activity.getCatalogFragment().adapter.getCount());
        Screens.row(activity, "English-Spanish");
        // The picked drawer row takes the drawer_list_item_sel_bg colour, and the All row loses
        // it.
        int selected = activity.getResources().getColor(R.color.drawer_list_item_sel_bg);
        assertEquals(selected, ((ColorDrawable) drawer.getChildAt(2).getBackground()).getColor());
        assertFalse(selected == ((ColorDrawable) drawer.getChildAt(1).getBackground()).getColor());

        // The Bought filter leaves one row, the product bought above.
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        Screens.idle();
        assertEquals(1, activity.getCatalogFragment().adapter.getCount());
        Screens.row(activity, "English-French");

        // A demo base in the app's files counts as downloaded.
        File files = DictionaryDownloader.getInstance().context.getFilesDir();
        files.mkdirs();
        // An empty file under that name already makes English-Spanish pass the Downloaded filter;
        // it is deleted afterwards so it does not outlive the test.
        new FileOutputStream(new File(files, "1032.sdc")).close();
        drawer.performItemClick(drawer.getChildAt(4), 4, 4);
        Screens.idle();
        assertEquals(1, activity.getCatalogFragment().adapter.getCount());
        Screens.row(activity, "English-Spanish");
        new File(files, "1032.sdc").delete();

        // The news row is not a filter; it starts ListNewsActivity.
        drawer.performItemClick(drawer.getChildAt(5), 5, 5);
        assertEquals(ListNewsActivity.class.getName(), next(activity).getComponent().getClassName());

        // A collapsed section stays collapsed on the next start.
        drawer.collapseGroup(0);
        // A new CatalogActivity reads the collapsed state, so the state outlives the activity that
        // set it.
        assertFalse(startCatalog().drawerList.isGroupExpanded(0));
    }

    @Test
    public void productPageShowsProductAndFollowsRestore() {
        // The page is started with the product_id extra, as a row click would start it.
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class,
                new Intent(LaunchApplication.getInstance(), ProductActivity.class).putExtra("product_id", "en_de")).setup();
        ProductActivity activity = controller.get();
        View page = activity.findViewById(android.R.id.content);
        List<String> texts = Screens.texts(page);
        // A demo product page offers buy and demo launch, and opening it records en_de as the last
        // product for ProductLauncher.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("English-German Dictionary", "Free to try: the demo base comes with the app.")));
        assertEquals(Arrays.asList(R.id.buy, R.id.launch_app_demo), buttons(page));
        assertEquals("en_de", ProductLauncher.loadLastProduct(activity).id);

        page.findViewById(R.id.launch_app_demo).performClick();
        assertEquals(Start.class.getName(), next(activity).getComponent().getClassName());

        // A restore that finds the product redraws the page: bought, so the full base is offered.
        buyState("in_app_en_de", "en_de");
        ArrayList found = new ArrayList();
        found.add(Catalog.getInstance().findProductById("en_de"));
        // The found list holds en_de and the second list is empty; after this, with the bought key
        // now set, the page offers download only.
        AccountLoginManager.getInstance().notifyListeners(found, new ArrayList());
        assertEquals(Arrays.asList(R.id.download), buttons(page));
        // The lifecycle is taken through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void aboutPageOpensLinksOutside() {
        CatalogActivity activity = startCatalog();
        RoboMenu menu = new RoboMenu(activity);
        // The options menu is built by hand on a RoboMenu, so the About item can be passed to
        // onOptionsItemSelected.
        activity.onCreateOptionsMenu(menu);
        MenuItem about = menu.findItem(R.id.catalog_about);
        assertEquals("About", about.getTitle().toString());
        activity.onOptionsItemSelected(about);
        Screens.idle();
        // The About page is a WebView fragment in catalog_content; its HTML is taken from the last
        // loadDataWithBaseURL call.
        WebView web = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.catalog_content).getView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        Catalog c = Catalog.getInstance();
        // Each field must be non-empty as well as present, because an empty string is contained in
        // any HTML.
        for (String part : new String[] {c.getName(), c.getProvided(), c.getCopyright(), c.getWebUrl(), c.getDeveloperWebUrl(), c.getSupportUrl()}) {
            assertTrue(part + " in " + html, part.length() > 0 && html.contains(part));
        }
        String url = c.getDeveloperWebUrl();
        // Returning true means the WebViewClient handles the developer link itself, here by
        // starting an ACTION_VIEW intent outside the app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Intent view = next(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }
}
