/*
 * Opens a dictionary product's screen or launches the reader for it, and keeps one static pending
 * product. openDictionary chooses the full or demo base and makes sure that base is usable. It
 * then records the base path and license kind in LaunchApplication, starts the Start activity and
 * counts launches per product in preferences. The redownload actions set the pending product;
 * openDictionary and resetIfPending clear it.
 */
package com.mw.dictionaries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionary.Start;

/**
 * Opens product activity or launches the reader
 */
public final class ProductLauncher {
    /**
     * Static, so it lives for the whole process; resetIfPending compares it by identity, not by
     * id.
     */
    private static CatalogItem pendingProduct;

    /**
     * Loads the last viewed product from preferences
     */
    public static CatalogItem loadLastProduct(Context context) {
        final SharedPreferences preferences = PreferencesProvider.getPreferences(context, PreferencesProvider.ProductState);
        final String lastViewedProductId = preferences.getString("lvp", null);
        // When nothing was saved under "lvp", the null id is passed on to findProductById as is.
        return Catalog.getInstance().findProductById(lastViewedProductId);
    }

    public static void clearPending() {
        pendingProduct = null;
    }

    static void openProductActivity(Activity context, CatalogItem product) {
        final Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("product_id", product.id);
        context.startActivity(intent);
    }

    /**
     * Opens local product
     */
    static void openDictionary(Activity context, CatalogItem product, DictionaryState state) {
        // Cleared up front, even when the launch is refused just below.
        pendingProduct = null;
        if (!AppUtils.isLaunchAllowed(context, product)) {
            return;
        }

        // demo base unless the product is purchased or promo
        DictionaryType type = PurchaseType.isPurchased(LaunchApplication.getInstance(), product) || product.isPromo() ? DictionaryType.DICT : DictionaryType.DEMO_DICT;

        // ASSETS records a null base path, while DOWNLOADED must first pass the availability
        // checks.
        switch (state) {
            case ASSETS:
                DictionaryDownloader.saveLlbfPath(context, product, null);
                break;
            case DOWNLOADED:
                final String base = product.downloadSources.get(type).key;
                // && binds tighter than ||, so this returns either when the base key is a remote
                // URL and the network is down, or when ensureBaseAvailable fails; that call is
                // handed both prompts.
                if (AppUtils.isRemoteUrl(base) && !AppUtils.isNetworkAvailable(context)
                        || !AppUtils.ensureBaseAvailable(context, product, type, new LastBaseDownloadPrompt(context, product, type),
                        new BaseOpenErrorPrompt(context, product, type))) {
                    return;
                }
                DictionaryDownloader.saveLlbfPath(context, product, base);
                break;
            default:
                throw new IllegalArgumentException();
        }
        DictionaryDownloader.getInstance().cancelNotifications(product);
        final LaunchApplication launchApplication = (LaunchApplication) context.getApplication();
        // Purchase wins over promo, so a purchased promo product gets FULL, then PROMO, else DEMO.
        // This matches the base choice above, where FULL and PROMO both use DICT.
        final LicenseType payment = PurchaseType.isPurchased(LaunchApplication.getInstance(), product) ? LicenseType.FULL : product.isPromo() ? LicenseType.PROMO : LicenseType.DEMO;
        launchApplication.setCurrentDictionary(product, payment, product.downloadSources.get(type).key);

        Intent mintent = new Intent(context.getApplicationContext(), Start.class);
        mintent.putExtra("from_container", true);

        context.startActivity(mintent);

        final SharedPreferences preferences = PreferencesProvider.getPreferences(context, PreferencesProvider.ProductState);

        // Reads and then rewrites the per-product counter, for example 2 becomes 3; commit writes
        // synchronously.
        preferences.edit().putLong("launch_counter_" + product.id, preferences.getLong("launch_counter_" + product.id, 0L) + 1L).commit();
    }

    /**
     * Sets the product to be opened next
     */
    public static void setPendingProduct(CatalogItem product) {
        pendingProduct = product;
    }

    /**
     * Resets the pending product if the supplied product is it
     *
     * @return if the pending product was reset
     */
    public static boolean resetIfPending(CatalogItem product) {
        // An identity comparison, so a different object with the same id does not match.
        if (pendingProduct == product) {
            pendingProduct = null;
            return true;
        }
        return false;
    }
}
