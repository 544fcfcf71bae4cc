/*
 * Robolectric tests of dictionary base downloads against a small HTTP server on the loopback
 * address that serves a fixed 4096-byte base. Each test points the en_es product's full and demo
 * download URLs at that server, starts a download from a catalog row or the product page, and
 * polls the downloader's DownloadInfo until it reaches the expected status. The server logs every
 * Range header, can break off its first answer after 1 KB until a latch opens, and answers paths
 * containing "fail" with 500; this lets tests check pausing, resuming from an offset and error
 * handling. A final test checks how getState classifies base files already on disk.
 */
package com.mw.dictionaries;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvibex.component.http_downloader.DownloadInfo;
import com.torvibex.component.http_downloader.DownloadInfo.Status;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Base downloads from a catalog row or the product page, served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadBaseTest {
    /**
     * Filled with the pattern i * 31 in setUp, so a byte written at a wrong offset changes the
     * content that assertArrayEquals compares.
     */
    static final byte[] BASE = new byte[4096];
    /**
     * A synchronized list, since handlers run on the server's pool threads while the test reads
     * it; a request without Range is logged as the string "null".
     */
    final List<String> ranges = new Vector<String>();
    /**
     * While null every answer runs to the end; once set, the first request without a Range header
     * sends only 1024 bytes and then waits on this latch.
     */
    CountDownLatch stall;
    HttpServer server;
    CatalogItem item;
    Context context;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < BASE.length; i++) {
            BASE[i] = (byte) (i * 31);
        }
        // Port 0 takes a free port; the real one is read back from getAddress when the URLs are
        // built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool runs each exchange on its own thread, so a handler blocked on the stall
        // latch does not hold up a later request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new Bases());
        server.start();
        context = LaunchApplication.getInstance();
        item = Catalog.getInstance().findProductById("en_es");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Both entries point at this server; only a path containing "fail" changes how it answers,
        // and size is set to the length of BASE.
        item.getJson("dict").put("url", url + 0).put("size", BASE.length);
        item.getJson("demo_dict").put("url", url + 1).put("size", BASE.length);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
    }

    /** BASE from the Range offset; "fail" gives 500; with stall the first answer breaks off at 1 KB. */
    final class Bases implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) {
            try {
                String range = ex.getRequestHeaders().getFirst("Range");
                ranges.add(String.valueOf(range));
                if (ex.getRequestURI().getPath().contains("fail")) {
                    ex.sendResponseHeaders(500, -1);
                    return;
                }
                // Drops every non-digit, so "bytes=1024-" gives an offset of 1024; no header means
                // starting from 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // The declared length is the remainder from the offset, e.g. 4096 - 1024 = 3072
                // with status 206 on a resume.
                ex.sendResponseHeaders(range == null ? 200 : 206, BASE.length - from);
                // Only a stalled first request stops short, at 1024 of the declared 4096 bytes.
                int to = stall != null && range == null ? 1024 : BASE.length;
                ex.getResponseBody().write(BASE, from, to - from);
                ex.getResponseBody().flush();
                if (to < BASE.length) {
                    // Holds the connection open after the partial body until the test counts the
                    // latch down or 10 seconds pass; closing it afterwards leaves the client with
                    // 1024 bytes only.
                    stall.await(10, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                // client gone
            } finally {
                ex.close();
            }
        }
    }

    /**
     * Polls up to 500 times, idling the main looper each round so download callbacks run and
     * sleeping 20 ms between checks; a negative byte count skips the byte check, and the test
     * fails if the status never appears.
     */
    private void await(DictionaryType type, Status status, long bytes) throws Exception {
        for (int i = 0; i < 500; i++) {
            Screens.idle();
            DownloadInfo info = DictionaryDownloader.getInstance().getDownloadInfo(item, type);
            if (info != null && info.status == status && (bytes < 0 || info.currentBytes == bytes)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no " + status);
    }

    private View page() {
        Intent intent = new Intent().putExtra("product_id", "en_es");
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    private int notifications() {
        // Counts the notifications currently posted through the shadow notification manager.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private File file(String name) {
        return new File(context.getExternalFilesDir(null), name);
    }

    @Test
    public void rowDownloadNeedsNetworkThenEndsDownloadedWithLaunchButton() throws Exception {
        PurchaseType.activate(context, item);
        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Without an active network the click must not reach the server, so the row still shows
        // the download button and no request is logged.
        shadowOf(cm).setActiveNetworkInfo(null);
        Screens.row(activity, item.getName()).findViewById(R.id.download).performClick();
        assertTrue(Screens.shown(Screens.row(activity, item.getName()), R.id.download));
        assertTrue(ranges.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        Screens.row(activity, item.getName()).findViewById(R.id.download).performClick();
        // With the network restored all 4096 bytes must arrive, and the finished download leaves
        // exactly one notification.
        await(DictionaryType.DICT, Status.SUCCESSFULL, BASE.length);
        assertTrue(Screens.shown(Screens.row(activity, item.getName()), R.id.launch_app));
        assertArrayEquals(BASE, Files.readAllBytes(file("1031_1.sdc").toPath()));
        assertEquals(1, notifications());
    }

    @Test
    public void pageShowsProgressPausesAndResumesToTheWholeFile() throws Exception {
        PurchaseType.activate(context, item);
        stall = new CountDownLatch(1);
        View page = page();
        page.findViewById(R.id.download).performClick();
        await(DictionaryType.DICT, Status.DOWNLOADING, 1024);
        // 1024 of 4096 bytes shows as "1.0 KB of 4.0 KB" and 25%; the notification's custom view
        // is inflated to check the same text.
        assertTrue(Screens.texts(page).containsAll(Arrays.asList("1.0 KB of 4.0 KB", "25%")));
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(Screens.texts(shown.contentView.apply(context, null)).contains("1.0 KB of 4.0 KB"));

        page.findViewById(R.id.pause).performClick();
        Screens.idle();
        assertTrue(Screens.shown(page, R.id.download));
        assertFalse(Screens.shown(page, R.id.pause));
        // The latch opens only after the pause, so the stalled handler then closes its connection
        // and the download can settle as PAUSED with the 1024 bytes already written.
        stall.countDown();
        await(DictionaryType.DICT, Status.PAUSED, -1);
        assertEquals(1024, file("1031_1.sdc").length());

        page.findViewById(R.id.download).performClick();
        await(DictionaryType.DICT, Status.SUCCESSFULL, -1);
        // Entry 0 is the first request's "null"; the resume must ask for the rest from byte 1024,
        // which the handler answers with 206.
        assertEquals("bytes=1024-", ranges.get(1));
        assertArrayEquals(BASE, Files.readAllBytes(file("1031_1.sdc").toPath()));
        assertTrue(Screens.shown(page, R.id.launch_app));
    }

    @Test
    public void serverErrorShowsTryLaterOnceAndClearsTheNotification() throws Exception {
        PurchaseType.activate(context, item);
        // Overrides the URL set in setUp so the handler answers 500.
        item.getJson("dict").put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/fail");
        View page = page();
        page.findViewById(R.id.download).performClick();
        await(DictionaryType.DICT, Status.HTTP_CODE_500_INTERNAL_ERROR, -1);
        // Exactly one dialog, so the error is not reported twice.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(context.getString(R.string.cant_download_base_try_later),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, notifications());
    }

    @Test
    public void confirmedDemoDownloadFromTheRowOpensTheDictionary() throws Exception {
        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        // No purchase is activated here; the demo button's confirmation dialog is accepted, then
        // the demo base must download and Start must open with that file as the base key.
        Screens.row(activity, item.getName()).findViewById(R.id.launch_app_demo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(DictionaryType.DEMO_DICT, Status.SUCCESSFULL, BASE.length);
        assertEquals(Start.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(file("1032_1_demo.sdc").getPath(), LaunchApplication.getLaunchParameters().baseKey);
    }

    @Test
    public void getStateFindsAssetsSkipsShortFilesAndFollowsLongLlbfNames() throws Exception {
        DictionaryDownloader downloader = DictionaryDownloader.getInstance();
        CatalogItem withDemo = Catalog.getInstance().findProductById("en_de");
        // en_de's demo base counts as a bundled asset with the key "1012.sdc".
        assertEquals(DictionaryState.ASSETS, downloader.getState(withDemo, DictionaryType.DEMO_DICT));
        assertEquals("1012.sdc", withDemo.downloadSources.get(DictionaryType.DEMO_DICT).key);

        // A 100-byte file is shorter than the declared 4096 bytes, and the state must be MISSED.
        Files.write(file("1031_1.sdc").toPath(), Arrays.copyOf(BASE, 100));
        assertEquals(DictionaryState.MISSED, downloader.getState(item, DictionaryType.DICT));

        // With the downloaded file removed, only the saved llbf path can make the base count.
        file("1031_1.sdc").delete();
        for (String name : new String[] {"1031.sdc", "1031_old.sdc"}) {
            File llbf = new File(context.getCacheDir(), name);
            Files.write(llbf.toPath(), BASE);
            DictionaryDownloader.saveLlbfPath(context, item, llbf.getPath());
            // The ternary gives each name its expected state: "1031.sdc" (8 characters) must stay
            // MISSED, "1031_old.sdc" (12 characters) must count as DOWNLOADED.
            assertEquals(name.length() > 8 ? DictionaryState.DOWNLOADED : DictionaryState.MISSED,
                    downloader.getState(item, DictionaryType.DICT));
        }
        // After these calls the DICT source is expected in UPDATE mode.
        assertEquals(SyncMode.UPDATE, item.downloadSources.get(DictionaryType.DICT).mode);
    }
}
