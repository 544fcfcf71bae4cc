/*
 * Tests buying a dictionary from its catalog row, and the records PurchaseType keeps. The purchase
 * list given to BillingHelper before buyFromRow decides whether the buy comes back paid; with no
 * list set, nothing is bought. The other tests call PurchaseType's static save, clear and read
 * methods on the application context directly. They cover each kind of purchase and the highest
 * stored price in each currency. The controller is kept in a field so that tearDown can pause,
 * stop and destroy the catalog after each test that started it.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.vending.BillingHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Buying from the catalog row through the store's billing stand-in; purchase state. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Set only by buyFromRow; the tests that never build the catalog leave it null, which tearDown
     * checks.
     */
    private ActivityController<CatalogActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Starts the catalog with a downloaded demo of en_es, clicks that row's buy button. */
    private File buyFromRow() throws Exception {
        // A one-line, tab-separated demo base for en_es, written where the downloader's context
        // keeps DEMO_DICT files, so the row offers "Try demo" and the paid test can see the file
        // removed.
        CatalogItem item = Catalog.getInstance().findProductById("en_es");
        File demo = new File(DictionaryDownloader.getInstance().context.getExternalFilesDir(null),
                DictionaryType.DEMO_DICT.getFileName(item));
        FileOutputStream out = new FileOutputStream(demo);
        out.write("hello\t<b>hola</b>\n".getBytes("UTF-8"));
        out.close();
        // setup runs the catalog through create, start and resume, so its list is live when the
        // row is read.
        controller = Robolectric.buildActivity(CatalogActivity.class).setup();
        List<String> before = Screens.texts(Screens.row(controller.get(), "English-Spanish"));
        assertTrue(before.toString(), before.contains("Buy") && before.contains("Try demo"));
        Screens.row(controller.get(), "English-Spanish").findViewById(R.id.buy).performClick();
        // Idling delivers the work the click posted to the main looper before the caller asserts.
        Screens.idle();
        return demo;
    }

    @Test
    public void unpaidBuyComesBackCancelledAndChangesNothing() throws Exception {
        File demo = buyFromRow();
        // The catalog asked the store for prices on start; it gave none, so the plain buy text stays.
        assertFalse(PurchaseType.isPriceSyncNeeded(controller.get()));
        // No dialog appears at all; the thank-you message comes only with a paid buy.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(PurchaseType.isPurchased(controller.get(), Catalog.getInstance().findProductById("en_es")));
        // The demo file is kept, unlike after the paid buy.
        assertTrue(demo.exists());
        List<String> after = Screens.texts(Screens.row(controller.get(), "English-Spanish"));
        assertTrue(after.toString(), after.contains("Buy") && after.contains("Try demo"));
    }

    @Test
    public void paidBuyActivatesTheProductAndRedrawsTheRow() throws Exception {
        // Setting this list before the click makes the buy return a purchase of en_es.
        BillingHelper.PurchaseInfo paid = new BillingHelper.PurchaseInfo();
        paid.productId = "en_es";
        ArrayList<BillingHelper.PurchaseInfo> purchases = new ArrayList<BillingHelper.PurchaseInfo>();
        purchases.add(paid);
        BillingHelper.setPurchases(purchases);

        File demo = buyFromRow();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no success message", dialog);
        assertEquals("Thank you for your purchase!", shadowOf(dialog).getMessage().toString());
        // A paid buy is recorded as IN_APP, and the demo file buyFromRow wrote is deleted.
        assertEquals(PurchaseType.IN_APP, PurchaseType.getPurchaseType(controller.get(), Catalog.getInstance().findProductById("en_es")));
        assertFalse(demo.exists());
        List<String> after = Screens.texts(Screens.row(controller.get(), "English-Spanish"));
        // The redrawn row offers Download in place of Buy and Try demo.
        assertTrue(after.toString(), after.contains("Download"));
        assertFalse(after.toString(), after.contains("Buy") || after.contains("Try demo"));
    }

    @Test
    public void purchaseTypeFollowsTheKeysEachWriterStores() {
        // One product for each writer: savePurchase for in-app, markMarketPurchase for market,
        // saveSerial for serial; at first none of them has a record.
        Context c = LaunchApplication.getInstance();
        CatalogItem inApp = Catalog.getInstance().findProductById("en_fr");
        CatalogItem market = Catalog.getInstance().findProductById("en_es");
        CatalogItem serial = Catalog.getInstance().findProductById("en_de");
        assertEquals(PurchaseType.UNKNOWN, PurchaseType.getPurchaseType(c, inApp));
        assertEquals(PurchaseType.UNKNOWN, PurchaseType.getPurchaseType(c, market));
        assertEquals(PurchaseType.UNKNOWN, PurchaseType.getPurchaseType(c, serial));

        BillingHelper.PurchaseInfo pi = new BillingHelper.PurchaseInfo();
        pi.productId = inApp.id;
        // Purchase state "0" is saved as a purchase.
        pi.purchaseState = "0";
        PurchaseType.savePurchase(c, inApp, pi);
        assertEquals(PurchaseType.IN_APP, PurchaseType.getPurchaseType(c, inApp));
        // clearPurchase removes the record, so the type falls back to UNKNOWN.
        PurchaseType.clearPurchase(c, inApp);
        assertEquals(PurchaseType.UNKNOWN, PurchaseType.getPurchaseType(c, inApp));
        PurchaseType.savePurchase(c, inApp, pi);
        pi.purchaseState = "1";
        // A record in any other state (cancelled, refunded) takes the purchase back.
        PurchaseType.savePurchase(c, inApp, pi);
        // isPurchased turns false without any call to clearPurchase.
        assertFalse(PurchaseType.isPurchased(c, inApp));

        PurchaseType.markMarketPurchase(c, market);
        assertEquals(PurchaseType.MARKET, PurchaseType.getPurchaseType(c, market));
        // saveSerial is given a serial and null as its last argument.
        PurchaseType.saveSerial(c, serial, "ABCD-1234", null);
        assertEquals(PurchaseType.SERIAL, PurchaseType.getPurchaseType(c, serial));
        // The in-app record taken back above stays UNKNOWN while the other writers store their own
        // keys.
        assertEquals(PurchaseType.UNKNOWN, PurchaseType.getPurchaseType(c, inApp));
    }

    @Test
    public void savedPricesKeepTheHighestUntilTheCurrencyChanges() {
        Context c = LaunchApplication.getInstance();
        CatalogItem item = Catalog.getInstance().findProductById("en_es");
        // Nothing is saved yet, so a price sync is needed; the first saved price ends that need.
        assertTrue(PurchaseType.isPriceSyncNeeded(c));
        savePrice(c, "$10.00");
        assertFalse(PurchaseType.isPriceSyncNeeded(c));
        // A lower price in the same currency does not replace the reference of $10.00, while the
        // higher $12.00 below does.
        savePrice(c, "$7.00");
        assertEquals("$10.00", PurchaseType.getPriceComparison(c, item).reference.text);
        savePrice(c, "$12.00");
        assertEquals("$12.00", PurchaseType.getPriceComparison(c, item).reference.text);
        // Another currency starts the highest price afresh.
        savePrice(c, "\u20ac5.00");
        // The euro price becomes the reference, and the comparison gives a discount of 0 percent.
        PriceComparison cmp = PurchaseType.getPriceComparison(c, item);
        assertEquals("\u20ac5.00", cmp.reference.text);
        assertEquals(0, cmp.discountPercent);
    }

    /**
     * Saves one ProductDetails for en_es with the given price text, through savePrices.
     */
    private static void savePrice(Context c, String price) {
        BillingHelper.ProductDetails d = new BillingHelper.ProductDetails();
        d.productId = "en_es";
        d.price = price;
        ArrayList<BillingHelper.ProductDetails> details = new ArrayList<BillingHelper.ProductDetails>();
        details.add(d);
        PurchaseType.savePrices(c, details);
    }
}
