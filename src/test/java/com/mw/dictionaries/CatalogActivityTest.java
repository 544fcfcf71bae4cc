/*
 * Starts the catalog screen under Robolectric and checks that the name of every product the
 * catalog reports as visible appears among the texts of the screen's view tree.
 */
package com.mw.dictionaries;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

    @Test
    public void launcherListsEveryVisibleProduct() {
        Activity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        List products = Catalog.getInstance().getVisibleProducts();
        // Needs at least three products, so an empty catalog cannot pass the loop below without
        // checking anything.
        assertTrue(products.size() >= 3);
        for (Object product : products) {
            String name = ((CatalogItem) product).getName();
            assertTrue(name + " in " + texts, texts.contains(name));
        }
    }
}
