/*
 * Tests the promo trial that TrialManager loads from a JSON entry. They check what the catalog
 * rows and the product page show while the trial runs and after it ends. Each test loads or clears
 * a trial in the shared manager, builds activities with Robolectric, and reads visible texts and
 * button visibility through the Screens helpers. One test ends a first-launch trial through the
 * serial check. Because that check finishes outside the test's control, the test polls shared
 * preferences for a stored result and then checks that both screens were redrawn.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionary.Start;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The promo trial from the catalog, and the serial check that ends it. */
@RunWith(RobolectricTestRunner.class)
public class PromoTrialTest {

    /**
     * The singleton every test loads trials into; tests also read and assign its trialPeriod and
     * activeCheck fields directly.
     */
    private final TrialManager trials = TrialManager.getInstance();

    /**
     * A 14-day first-launch trial covering only en_fr; loadFromJson builds a trial from it only
     * when the application is debuggable, as the last two tests show.
     */
    private static JSONObject firstLaunchTrial() throws JSONException {
        return new JSONObject().put("type", "by_first_launch").put("days", 14).put("code", "1234")
                .put("productIds", new org.json.JSONArray().put("en_fr"));
    }

    @Test
    public void catalogPromoShowsFreeUntilAndLaunchesAsPromo() throws Exception {
        // Started yesterday and lasting 30 days: start -1 plus 30 days gives day 29, which is the
        // date the English-French row must show.
        trials.loadFromJson(Screens.startDateTrial(-1, 30));
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        View row = Screens.row(catalog, "English-French");
        assertTrue(Screens.texts(row).toString(), Screens.texts(row).contains("Free until " + Screens.day(29)));
        // Only en_fr is in the trial's productIds, so the English-German row carries no promo
        // text.
        assertFalse(Screens.texts(Screens.row(catalog, "English-German")).toString().contains("Free until"));
        // A product under promo offers the full launch button, not the demo one.
        assertTrue(Screens.shown(row, R.id.launch_app));
        assertFalse(Screens.shown(row, R.id.launch_app_demo));

        // The click fills LaunchApplication's launch parameters before Start is started: a PROMO
        // license and the key of the item's DICT download source.
        row.findViewById(R.id.launch_app).performClick();
        CatalogItem item = Catalog.getInstance().findProductById("en_fr");
        assertSame(LicenseType.PROMO, LaunchApplication.getLaunchParameters().license);
        assertEquals(item.downloadSources.get(DictionaryType.DICT).key, LaunchApplication.getLaunchParameters().baseKey);
        Intent next = shadowOf(catalog).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void endedTrialLeavesProductUnbought() throws Exception {
        // Started 40 days ago for 30 days, so it ended ten days ago; the row falls back to buy and
        // demo, and the item no longer reports isPromo.
        trials.loadFromJson(Screens.startDateTrial(-40, 30));
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        View row = Screens.row(catalog, "English-French");
        assertFalse(Screens.texts(row).toString(), Screens.texts(row).toString().contains("Free until"));
        assertTrue(Screens.shown(row, R.id.buy));
        assertTrue(Screens.shown(row, R.id.launch_app_demo));
        assertFalse(Screens.shown(row, R.id.launch_app));
        assertFalse(Catalog.getInstance().findProductById("en_fr").isPromo());
    }

    @Test
    public void refusedSerialCheckEndsFirstLaunchTrialAndNotifies() throws Exception {
        // Only a test's own call makes this a debug build, where a first-launch trial is built.
        LaunchApplication.getInstance().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The catalog is built before the trial is loaded; the later checks on its row read it
        // after Screens.row has idled and laid it out again.
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        trials.loadFromJson(firstLaunchTrial());
        // A fresh first-launch trial still has all 14 of its days left.
        assertTrue(trials.isActive());
        assertEquals(14, trials.getDaysLeft());

        // The product page finds its product through the "product_id" extra.
        Intent intent = new Intent(LaunchApplication.getInstance(), ProductActivity.class).putExtra("product_id", "en_fr");
        Activity page = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).toString().contains("Free to use until"));
        assertTrue(Screens.shown(Screens.row(catalog, "English-French"), R.id.launch_app));
        // The check that the catalog's start runs; the catalog and the product page listen.
        trials.startCheck(catalog);

        // The test cannot tell when the check ends, so it polls up to 200 times at 50 ms, about
        // ten seconds, until "cd" is stored in "pr", idling the main looper each time so the
        // posted result is delivered.
        SharedPreferences prefs = LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE);
        for (int i = 0; i < 200 && !prefs.contains("cd"); i++) {
            Thread.sleep(50);
            Screens.idle();
        }
        // After the refused check, "ed" holds this exact string, and the trial is no longer
        // active.
        assertEquals("1991.01.01", prefs.getString("ed", null));
        assertFalse(trials.isActive());
        assertFalse(Catalog.getInstance().findProductById("en_fr").isPromo());
        // The product page heard of it and now offers the product like any unbought one.
        assertFalse(Screens.texts(root).toString().contains("Free to use until"));
        // The buy button on the product page is visible again.
        assertTrue(root.findViewById(R.id.buy).getVisibility() == View.VISIBLE);
        View row = Screens.row(catalog, "English-French");
        assertTrue(Screens.shown(row, R.id.buy) && Screens.shown(row, R.id.launch_app_demo));
        assertFalse(Screens.shown(row, R.id.launch_app));
        // The demo launch is clicked with no assertion; it only has to run without throwing.
        row.findViewById(R.id.launch_app_demo).performClick();

        // A decided check does not run again.
        trials.startCheck(page);
        // activeCheck stays null: once a result is stored, startCheck returns without starting
        // another check.
        assertEquals(null, trials.activeCheck);
    }

    @Test
    public void activeDaysLeftAndLoadingRules() throws Exception {
        // en_fr is in the trials built below, and en_de never is.
        CatalogItem promo = Catalog.getInstance().findProductById("en_fr");
        CatalogItem other = Catalog.getInstance().findProductById("en_de");
        // Assigning null directly leaves no trial, so nothing is active and en_fr is not promo.
        trials.trialPeriod = null;
        assertFalse(trials.isActive());
        assertFalse(promo.isPromo());

        // Starting today for 10 days: active, with all 10 days left, and only en_fr is promo.
        trials.loadFromJson(Screens.startDateTrial(0, 10));
        assertTrue(trials.isActive());
        assertEquals(10, trials.getDaysLeft());
        assertTrue(promo.isPromo());
        assertFalse(other.isPromo());

        // A start date of tomorrow is not yet active.
        trials.loadFromJson(Screens.startDateTrial(1, 10));
        assertFalse("not yet started", trials.isActive());
        // Started three days ago for one day: -3 + 1 = -2, so getDaysLeft goes below zero instead
        // of stopping there.
        trials.loadFromJson(Screens.startDateTrial(-3, 1));
        assertFalse(trials.isActive());
        assertEquals(-2, trials.getDaysLeft());

        // No entry keeps the trial; a release build builds no first-launch trial.
        TrialPeriod kept = trials.trialPeriod;
        trials.loadFromJson(null);
        trials.loadFromJson(firstLaunchTrial());
        assertSame(kept, trials.trialPeriod);
        // An unknown type throws IllegalArgumentException, and the trial loaded before stays in
        // place.
        try {
            trials.loadFromJson(new JSONObject().put("type", "by_install").put("days", 3));
            fail("unknown type");
        } catch (IllegalArgumentException expected) {
            assertSame(kept, trials.trialPeriod);
        }
        // An entry without "type" fails with JSONException.
        try {
            trials.loadFromJson(new JSONObject().put("days", 3));
            fail("no type");
        } catch (JSONException expected) {
        }
    }
}
