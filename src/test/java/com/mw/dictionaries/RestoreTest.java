/*
 * Tests "restore purchases" from the catalog's options menu: the result dialog, the purchases
 * recorded, and the lists passed to the callback. setUp builds the catalog and registers a
 * PurchaseResultCallback with AccountLoginManager that appends, in order, the purchase list and
 * then the refund list to notified; tearDown unregisters it and logs out. restore selects the menu
 * item, and await polls isInProgress until the flow ends, then returns the latest dialog.
 * throughFaq follows the neutral button through the FAQ screen to RestoreMorePurchasesActivity.
 * Purchases come from installed standalone packages, from BillingHelper's purchase list, and, in
 * the Samsung flow, from Billing's purchased ids.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.mw.dictionaries.restorepurchasesfaq.RestorePurchasesFAQActivity;
import com.torvibex.vending.BillingHelper;
import com.torvibex.vending.samsung.helper.Billing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    CatalogActivity catalog;
    /**
     * Each callback adds two entries, so index 0 holds the first call's purchases and index 1 that
     * call's refunds.
     */
    final List<List<CatalogItem>> notified = new ArrayList<>();
    final PurchaseResultCallback callback = new PurchaseResultCallback() {
        @Override
        public void onPurchasesResolved(ArrayList<CatalogItem> purchases, ArrayList<CatalogItem> refunds) {
            notified.add(purchases);
            notified.add(refunds);
        }
    };

    @Before
    public void setUp() {
        catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        // The listener is registered after the catalog is set up, so only restores started by the
        // tests reach it.
        AccountLoginManager.getInstance().addListener(callback);
    }

    @After
    public void tearDown() {
        AccountLoginManager.getInstance().removeListener(callback);
        AccountLoginManager.getInstance().logout();
    }

    /** Picks "restore purchases" from the catalog's options menu, waits for the result dialog. */
    private AlertDialog restore() throws InterruptedException {
        RoboMenu menu = new RoboMenu(catalog);
        catalog.onCreateOptionsMenu(menu);
        // The menu must carry the item under this exact title before it is selected.
        assertEquals("Restore purchases", menu.findItem(R.id.restore_purchases).getTitle().toString());
        catalog.onOptionsItemSelected(menu.findItem(R.id.restore_purchases));
        // Right after the selection a progress dialog is showing; once the flow ends, the result
        // dialog becomes the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        return await();
    }

    private AlertDialog await() throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, idling the main looper so the flow's
        // posted steps are delivered; the last idle shows the result dialog even when the loop
        // ends at once.
        for (int i = 0; i < 200 && AccountLoginManager.getInstance().isInProgress(); i++) {
            Thread.sleep(25);
            Screens.idle();
        }
        Screens.idle();
        // The latest dialog is expected to be the result AlertDialog, not the progress dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the dialog's neutral button, then the FAQ screen's button: the screen it leads to. */
    private Activity throughFaq(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Screens.idle();
        // The neutral button starts the FAQ activity from the catalog.
        Intent faq = shadowOf(catalog).getNextStartedActivity();
        assertEquals(RestorePurchasesFAQActivity.class.getName(), faq.getComponent().getClassName());
        Activity faqScreen = Robolectric.buildActivity(RestorePurchasesFAQActivity.class, faq).setup().get();
        // The FAQ screen's first button starts RestoreMorePurchasesActivity, which is built from
        // that same intent.
        faqScreen.findViewById(android.R.id.button1).performClick();
        Intent more = shadowOf(faqScreen).getNextStartedActivity();
        return Robolectric.buildActivity(RestoreMorePurchasesActivity.class, more).setup().get();
    }

    private static List<String> texts(Dialog dialog) {
        return Screens.texts(dialog.getWindow().getDecorView());
    }

    /**
     * Registers a package with Robolectric's package manager, so the restore finds it installed.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(catalog.getPackageManager()).installPackage(info);
    }

    private static CatalogItem product(String id) {
        return Catalog.getInstance().findProductById(id);
    }

    @Test
    public void nothingToRestoreShowsEmptyDialogWhoseButtonLeadsToInstallInstructions() throws Exception {
        AlertDialog dialog = restore();
        // With no installed package and no store purchase, the dialog reports that nothing was
        // found.
        assertTrue(texts(dialog).toString(), texts(dialog).contains("No purchases were found."));
        // When nothing is found, the callback is never called.
        assertTrue(notified.isEmpty());
        Activity more = throughFaq(dialog);
        assertTrue(Screens.texts(more.getWindow().getDecorView()).contains(
                more.getString(R.string.restore_more_purchases_install_from_play_store)));
        more.findViewById(android.R.id.button1).performClick();
        // The install button opens the market page of this app's own package.
        assertEquals("market://details?id=" + more.getPackageName(),
                shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void installedStandalonesAreBoughtAndOutdatedOnesListedForUpdate() throws Exception {
        install("com.mw.dictionaries.en_es", 1); // the catalog asks for version 2
        install("com.mw.dictionaries.en_de", 1); // up to date
        AlertDialog dialog = restore();
        List<String> shown = texts(dialog);
        // Both installed products are listed; English-French is not, since it was not installed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("English-Spanish", "English-German")));
        assertFalse(shown.contains("English-French"));
        assertTrue(PurchaseType.isPurchased(catalog, product("en_es")));
        // A standalone found installed is recorded as a MARKET purchase.
        assertEquals(PurchaseType.MARKET, PurchaseType.getPurchaseType(catalog, product("en_de")));
        // The first callback's purchase list includes the outdated product as well.
        assertTrue(notified.get(0).contains(product("en_es")));
        Activity more = throughFaq(dialog);
        // The more-purchases screen lists only the package below the catalog's version.
        assertEquals(Arrays.asList("com.mw.dictionaries.en_es"), Screens.texts(more.findViewById(android.R.id.list)));
    }

    private static BillingHelper.PurchaseInfo purchase(String id, String state) {
        BillingHelper.PurchaseInfo info = new BillingHelper.PurchaseInfo();
        info.productId = id;
        info.purchaseState = state;
        return info;
    }

    @Test
    public void onlyPurchasedStateIsListedAndRefundsAreNotified() throws Exception {
        // English-German starts out unbought.
        assertTrue(Screens.texts(Screens.row(catalog, "English-German")).contains("Buy"));
        // Spanish is activated first, so its record in state "1" must take it back.
        PurchaseType.activate(catalog, product("en_es"));
        BillingHelper.setPurchases(new ArrayList<>(Arrays.asList(purchase("en_de", "0"), purchase("en_es", "1"))));
        List<String> shown = texts(restore());
        // Only the record in state "0" is listed and becomes a purchase.
        assertTrue(shown.toString(), shown.contains("English-German"));
        assertFalse(shown.contains("English-Spanish"));
        assertTrue(PurchaseType.isPurchased(catalog, product("en_de")));
        assertFalse(PurchaseType.isPurchased(catalog, product("en_es")));
        // The catalog heard of the restore: the bought row offers its download.
        List<String> row = Screens.texts(Screens.row(catalog, "English-German"));
        // The row was redrawn after the restore and now offers Download in place of Buy.
        assertTrue(row.toString(), row.contains("Download") && !row.contains("Buy"));

        // Samsung: a saved in-app purchase the store no longer reports is cleared and notified.
        PurchaseType.activate(catalog, product("en_es"));
        // Billing reports only en_de, so en_es, activated just before, has no store record.
        Billing.setPurchased(new ArrayList<>(Arrays.asList("en_de")));
        // Cleared so that indexes 0 and 1 hold this flow's single callback.
        notified.clear();
        // Started directly, with false and an empty account array.
        new SamsungRestoreFlow(catalog, false, new Account[0]).start();
        Screens.idle();
        // The store's purchase comes back in the purchase list, and the cleared in-app product
        // comes back in the refund list.
        assertEquals(Arrays.asList(product("en_de")), notified.get(0));
        assertEquals(Arrays.asList(product("en_es")), notified.get(1));
        assertFalse(PurchaseType.isPurchased(catalog, product("en_es")));
    }

    @Test
    public void cancellingTheProgressLogsOutAndShowsNothing() throws Exception {
        RoboMenu menu = new RoboMenu(catalog);
        catalog.onCreateOptionsMenu(menu);
        catalog.onOptionsItemSelected(menu.findItem(R.id.restore_purchases));
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling the progress dialog ends the flow at once, with no polling.
        progress.cancel();
        Screens.idle();
        assertFalse(AccountLoginManager.getInstance().isInProgress());
        // Waits 1.2 seconds for any late result; the latest dialog must still be the cancelled
        // progress dialog, and no callback may have arrived.
        Thread.sleep(1200);
        Screens.idle();
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertFalse(progress.isShowing());
        assertTrue(notified.isEmpty());
    }
}
