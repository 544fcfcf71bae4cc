/*
 * Robolectric tests for the news feature reached from the catalog drawer. Before each test a
 * loopback HTTP server serves a fixed JSON feed, and its URL is written into the AdsManager
 * preferences. openNews then clicks the drawer's News entry, builds the started ListNewsActivity
 * and waits until the pulled feed fills its list. The tests check unread marking through bold
 * titles and counts, the notification for the newest item, the drawer's unread count, the effect
 * of withdrawing the ads agreement in settings, and that only the running banner stays stored.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mw.dictionaries.news.ContentNewsActivity;
import com.mw.dictionaries.news.ListNewsActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvibex.component.news.AdsManager;
import com.torvibex.component.news.BannerStorage;
import com.torvibex.component.news.NewsItemDB;
import com.torvibex.component.news.NewsStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/** News (drawer entry, list, content, notification, banners) and the settings' agreement. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private HttpServer server;
    private Context context;

    @Before
    public void serveFeed() throws Exception {
        // The feed body is read once and sent whole, with status 200, on every request to /feed.
        final byte[] feed = Screens.fixture("news_feed.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feed", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, feed.length);
                exchange.getResponseBody().write(feed);
                exchange.close();
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is stored before any activity in the test is
        // built.
        context.getSharedPreferences(AdsManager.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(AdsManager.KEY_FEED_URL,
                "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/feed").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void feedOfTwoIsListedAndATapShowsTheBodyAndReadsIt() {
        ListNewsActivity news = openNews(Robolectric.buildActivity(CatalogActivity.class).setup().get()).get();
        ListView list = (ListView) news.findViewById(android.R.id.list);
        assertTrue(Screens.texts(list).containsAll(java.util.Arrays.asList("Newer news", "Older news")));
        // A bold title marks an unread item; the first row is "Newer news".
        assertTrue(isBold(list.getChildAt(0)));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ContentNewsActivity content = Robolectric.buildActivity(ContentNewsActivity.class,
                shadowOf(news).getNextStartedActivity()).setup().get();
        WebView page = (WebView) content.findViewById(R.id.content_news_fragment);
        // The first row's body is loaded into the WebView, and opening it leaves one of the two
        // items unread.
        assertEquals("<p>Second body</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals(1, new NewsStorage(context).getUnreadCount());
        Screens.idle();
        // After idling, the list redraws: the opened row loses its bold title and the other row
        // keeps it.
        assertFalse(isBold(list.getChildAt(0)));
        assertTrue(isBold(list.getChildAt(1)));
    }

    @Test
    public void theNotificationOfTheNewestItemOpensIt() {
        openNews(Robolectric.buildActivity(CatalogActivity.class).setup().get());
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Pulling the feed posts one notification, and the intent it fires must be recognised as a
        // news notification.
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertTrue(CatalogActivity.isNewsNotification(tap));

        // A catalog started with that intent starts the news list, which in turn starts the newest
        // item's content; opening it leaves one item unread.
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, tap).setup().get();
        ListNewsActivity news = Robolectric.buildActivity(ListNewsActivity.class,
                shadowOf(catalog).getNextStartedActivity()).setup().get();
        Intent shown = shadowOf(news).getNextStartedActivity();
        assertEquals("Newer news", ((NewsItemDB) shown.getSerializableExtra("news_item_to_show")).getTitle());
        assertEquals(1, new NewsStorage(context).getUnreadCount());

        // The notification of an item no longer stored opens the list alone.
        catalog = Robolectric.buildActivity(CatalogActivity.class, tap.putExtra(AdsManager.EXTRA_NEWS_ID, 99)).setup().get();
        news = Robolectric.buildActivity(ListNewsActivity.class, shadowOf(catalog).getNextStartedActivity()).setup().get();
        assertEquals(null, shadowOf(news).getNextStartedActivity());
        assertEquals(2, ((ListView) news.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void markAllAsReadEmptiesTheDrawersCount() {
        ActivityController<CatalogActivity> catalog = Robolectric.buildActivity(CatalogActivity.class).setup();
        // The catalog is paused while news is in front and resumed afterwards, and the drawer's
        // count is read only after that resume.
        catalog.pause();
        openNews(catalog.get()).pause().stop().destroy();
        catalog.resume();
        Screens.idle();
        // Both items are still unread, so the count shows 2.
        assertEquals("2", newsCount(catalog.get()).getText().toString());

        ListNewsActivity news = openNews(catalog.get()).get();
        catalog.pause();
        // Marking all as read and leaving news must hide the count rather than show 0.
        shadowOf(news).clickMenuItem(R.id.news_menu_mark_all_as_read);
        news.finish();
        catalog.resume();
        Screens.idle();
        assertEquals(View.GONE, newsCount(catalog.get()).getVisibility());
    }

    @Test
    public void turningTheAgreementOffShowsTheStub() {
        ActivityController<ListNewsActivity> controller = openNews(Robolectric.buildActivity(CatalogActivity.class).setup().get());
        ListNewsActivity news = controller.get();
        ListView list = (ListView) news.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The item's intent is captured while the agreement is on, to be replayed after it is
        // withdrawn.
        Intent item = shadowOf(news).getNextStartedActivity();
        shadowOf(news).clickMenuItem(R.id.news_menu_settings);
        Intent open = shadowOf(news).getNextStartedActivity();
        CheckBox agree = (CheckBox) Robolectric.buildActivity(SettingsActivity.class, open).setup().get()
                .findViewById(R.id.settings_ads_agree);
        assertTrue(agree.isChecked());
        // Unchecks the agreement; a second SettingsActivity built from the same intent shows it
        // off, so the choice is stored and not only drawn.
        agree.performClick();
        assertFalse(((CheckBox) Robolectric.buildActivity(SettingsActivity.class, open).setup().get()
                .findViewById(R.id.settings_ads_agree)).isChecked());

        // Pausing and resuming the list must make it show the not-agreed stub in place of the
        // items.
        controller.pause().resume();
        List<String> texts = Screens.texts(news.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.news_ads_not_agree_stub)));
        assertFalse(texts.contains("Newer news"));
        WebView page = (WebView) Robolectric.buildActivity(ContentNewsActivity.class, item).setup().get()
                .findViewById(R.id.content_news_fragment);
        // Replaying the earlier item intent must now load empty data into the WebView.
        assertEquals("", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aBannerPastItsEndIsDropped() {
        ListNewsActivity news = openNews(Robolectric.buildActivity(CatalogActivity.class).setup().get()).get();
        assertEquals("Running banner", ((TextView) news.findViewById(R.id.ads_layout)).getText().toString());
        // One row in the banners table: the banner on screen is the only one stored.
        assertEquals(1, DatabaseUtils.queryNumEntries(new BannerStorage(context).getReadableDatabase(), "banners"));
    }

    /** Clicks the drawer's News entry and waits until the list shows the pulled feed. */
    private ActivityController<ListNewsActivity> openNews(CatalogActivity catalog) {
        // The count view sits directly in the News row, so its parent is the row to click.
        View entry = (View) newsCount(catalog).getParent();
        // The position is looked up from the row view, so the click hits the News entry wherever
        // it sits in the drawer.
        int position = catalog.drawerList.getPositionForView(entry);
        catalog.drawerList.performItemClick(entry, position, catalog.drawerList.getItemIdAtPosition(position));
        ActivityController<ListNewsActivity> controller = Robolectric.buildActivity(ListNewsActivity.class,
                shadowOf(catalog).getNextStartedActivity()).setup();
        ListView list = (ListView) controller.get().findViewById(android.R.id.list);
        // Polls up to 400 times, 25 ms apart, idling the looper so the feed fetched over HTTP can
        // reach the adapter; it stops once two rows exist and otherwise returns anyway, leaving
        // the caller's assertions to fail.
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getChildCount() < 2); i++) {
            Screens.idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        return controller;
    }

    /**
     * Scans only the drawer rows currently laid out, matching by a DrawerItem tag of type NEWS,
     * and throws if none is found.
     */
    private static TextView newsCount(CatalogActivity catalog) {
        for (int i = 0; i < catalog.drawerList.getChildCount(); i++) {
            View row = catalog.drawerList.getChildAt(i);
            if (((DrawerItem) row.getTag()).type == CatalogSection.NEWS) {
                return (TextView) row.findViewById(R.id.drawer_group_item_count);
            }
        }
        throw new AssertionError("no News entry in the drawer");
    }

    /**
     * A null typeface counts as not bold; testing the BOLD bit also accepts bold italic.
     */
    private static boolean isBold(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.item_news_title)).getTypeface();
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }
}
