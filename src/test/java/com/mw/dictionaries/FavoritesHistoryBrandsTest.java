/*
 * Robolectric tests for favourites, lookup history and the publisher-dependent DictionaryBrand.
 * Tests open the word list, tap a row and build the TranslateActivity it starts, then check the
 * favourite button, the favourites store and the history table in words.db. Brand tests overwrite
 * Catalog's publisher field and clear the brand singleton by reflection, so each test can have the
 * brand chosen as at the app's start. They then check brand-specific history rows, trial text and
 * drawer icons.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.WordItem;
import com.evrivo.core.data.DatabaseHelper;
import com.evrivo.core.favorites.FavoritesHelper;
import com.evrivo.core.history.HistoryEntry;
import com.torvibex.dictionary.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Favourites and history of looked-up words, and the publisher brands. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesHistoryBrandsTest {

    /** The catalog names the publisher; the brand is picked as at the app's start. */
    private static DictionaryBrand startAs(String publisher) throws Exception {
        publisher(publisher);
        // initialize keeps an existing instance (the last brand test relies on this), so the
        // static field is cleared first to make it choose again from the new publisher.
        Field instance = DictionaryBrand.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DictionaryBrand.initialize(RuntimeEnvironment.getApplication());
        return DictionaryBrand.getInstance();
    }

    private static void publisher(String name) throws Exception {
        // Writes the private brand field directly on the shared Catalog instance.
        Field brand = Catalog.class.getDeclaredField("brand");
        brand.setAccessible(true);
        brand.set(Catalog.getInstance(), name);
    }

    private static ListView openList() throws Exception {
        return (ListView) Screens.openWordList().findViewById(R.id.word_list);
    }

    /** Taps a row of the word list and opens the article it asks for. */
    private static ActivityController<TranslateActivity> openArticle(ListView list, int row) {
        // Position and id both equal the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        Screens.idle();
        // The started intent is recorded on the list's activity, hence the cast of the list's
        // context.
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        ActivityController<TranslateActivity> article = Robolectric.buildActivity(TranslateActivity.class, intent).setup();
        // Idles again after setup so work the article posted has run before the caller reads the
        // history or favourites.
        Screens.idle();
        return article;
    }

    private static WordItem item(ListView list, int row) {
        return (WordItem) list.getAdapter().getItem(row);
    }

    /** The history rows, oldest first, read back by the brand. */
    private static List<HistoryEntry> history() {
        // Opened read-only so the check leaves the table as it is; ordering by _id puts the oldest
        // row first.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("words.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.query("history", null, null, null, null, null, "_id");
        List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
        while (cursor.moveToNext()) {
            // Uses the current brand's readEntry, so a brand with its own row layout reads its
            // rows back itself.
            entries.add(DictionaryBrand.getInstance().readEntry(cursor));
        }
        cursor.close();
        db.close();
        return entries;
    }

    @Test
    public void favouriteButtonMarksTheArticleAndStaysSoOnReopen() throws Exception {
        ListView list = openList();
        ActivityController<TranslateActivity> article = openArticle(list, 3);
        ImageView button = (ImageView) article.get().findViewById(R.id.btn_add_to_favorite_id);
        assertTrue(button.isEnabled());
        // The click must add row 3's word, confirm with a toast, disable the button and switch it
        // to the black drawable.
        button.performClick();
        assertEquals(article.get().getString(R.string.toast_info_favorites), ShadowToast.getTextOfLatestToast());
        assertFalse(button.isEnabled());
        assertEquals(R.drawable.button_add_favourite_black, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The article is torn down before the store is checked and before the reopens below build
        // fresh activities.
        article.pause().stop().destroy();

        FavoritesHelper favorites = new FavoritesHelper(RuntimeEnvironment.getApplication());
        favorites.open();
        // Only row 3 must be stored; row 4 serves as the control.
        assertTrue(favorites.isFavorite(item(list, 3)));
        assertFalse(favorites.isFavorite(item(list, 4)));
        favorites.close();

        // A fresh article for a stored word starts with the button disabled, one for another word
        // with it enabled.
        assertFalse(openArticle(list, 3).get().findViewById(R.id.btn_add_to_favorite_id).isEnabled());
        assertTrue(openArticle(list, 4).get().findViewById(R.id.btn_add_to_favorite_id).isEnabled());
    }

    @Test
    public void lookedUpWordsLandInTheHistoryLatestLast() throws Exception {
        ListView list = openList();
        openArticle(list, 3);
        List<HistoryEntry> entries = history();
        assertEquals(1, entries.size());
        assertEquals("bean", entries.get(0).word);
        // The entry keeps the row's list id, and a plain word has no secondary text.
        assertEquals(item(list, 3).getListId(), entries.get(0).listId);
        assertNull(entries.get(0).secondaryText);

        // A word looked up again moves to the end instead of being listed twice.
        openArticle(list, 0);
        openArticle(list, 3);
        entries = history();
        // Three lookups leave two entries: the second "bean" replaces the first instead of adding
        // a row.
        assertEquals(2, entries.size());
        assertEquals("apple", entries.get(0).word);
        assertEquals("bean", entries.get(1).word);
    }

    @Test
    public void wahrigKeepsWordAndSecondaryTextInOneColumn() throws Exception {
        startAs("wahrig");
        ListView list = openList();
        openArticle(list, 3);
        List<HistoryEntry> entries = history();
        assertEquals("bean", entries.get(0).word);
        assertNull(entries.get(0).secondaryText);

        // Copies row 2, renames it and sets the private secondaryText field by reflection.
        WordItem iceCream = new WordItem(item(list, 2));
        iceCream.setWord("ice cream");
        Field secondary = WordItem.class.getDeclaredField("secondaryText");
        secondary.setAccessible(true);
        secondary.set(iceCream, "das Eis + Sahne");
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.open();
        // Adding the same item twice must leave one history row, so together with "bean" the table
        // holds two.
        db.addWord(iceCream);
        db.addWord(iceCream);
        db.close();
        entries = history();
        assertEquals(2, entries.size());
        // Under the wahrig brand, readEntry must give back the word and its secondary text as
        // separate fields.
        assertEquals("ice cream", entries.get(1).word);
        assertEquals("das Eis + Sahne", entries.get(1).secondaryText);

        FavoritesHelper favorites = new FavoritesHelper(RuntimeEnvironment.getApplication());
        favorites.open();
        favorites.add(iceCream);
        assertTrue(favorites.isFavorite(iceCream));
        // Changing only the secondary text makes isFavorite false, so the favourite match depends
        // on that text as well as on the word.
        secondary.set(iceCream, "die Eiscreme");
        assertFalse(favorites.isFavorite(iceCream));
        favorites.close();
    }

    @Test
    public void brandIsPickedByThePublisherOnce() throws Exception {
        // Before any startAs, the singleton is the base class itself.
        assertSame(DictionaryBrand.class, DictionaryBrand.getInstance().getClass());
        // Pairs of publisher and expected class name; a capitalised name still matches, three
        // publishers share the Langenscheidt brand, and unknown names fall back to the base class.
        String[][] cases = {{"Duden", "DudenBrand"}, {"cambridge", "CambridgeBrand"},
            {"langenscheidt", "LangenscheidtBrand"}, {"berlitz", "LangenscheidtBrand"},
            {"mondadori", "LangenscheidtBrand"}, {"pons", "PonsBrand"}, {"redhouse", "RedHouseBrand"},
            {"wahrig", "WahrigBrand"}, {"other", "DictionaryBrand"}, {"nobody", "DictionaryBrand"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], startAs(c[0]).getClass().getSimpleName());
        }
        DictionaryBrand first = startAs("pons");
        // Changing the publisher without clearing the singleton must not replace the brand chosen
        // first.
        publisher("duden");
        DictionaryBrand.initialize(RuntimeEnvironment.getApplication());
        assertSame(first, DictionaryBrand.getInstance());
    }

    @Test
    public void dudenShowsTheDayBeforeTheTrialEnds() throws Exception {
        startAs("duden");
        TrialManager.getInstance().loadFromJson(Screens.startDateTrial(-1, 30));
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        // The trial ends 29 days from today; Duden shows the day before.
        assertTrue(Screens.texts(catalog.getCatalogFragment().listView).contains("Free until " + Screens.day(28)));
        Calendar march = Calendar.getInstance();
        march.set(2024, Calendar.MARCH, 1);
        // The fixed calendar checks that stepping back one day crosses the month end and follows
        // the leap year, instead of subtracting from the day of the month.
        assertEquals("Free until 29 February", DictionaryBrand.getInstance().getFreeUntilText(catalog.getResources(), march));
    }

    @Test
    public void ponsShowsItsOwnNewStateInTheDrawer() throws Exception {
        startAs("pons");
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        // Opens without animation so the rows exist once the looper is idled.
        catalog.drawerLayout.openDrawer(GravityCompat.START, false);
        Screens.idle();
        // Flat positions: section 0, filters 1-4 (all, new, bought, downloaded).
        int[] icons = {R.drawable.state_all, R.drawable.state_new_en, R.drawable.state_bought, R.drawable.state_downloaded};
        for (int i = 0; i < icons.length; i++) {
            // Child i + 1 skips the section row; each icon is matched by the drawable resource it
            // was created from.
            View row = catalog.drawerList.getChildAt(i + 1);
            ImageView icon = (ImageView) row.findViewById(R.id.drawer_child_item_icon);
            assertEquals("filter " + i, icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
