/*
 * Keeps each product's purchase state in the BuyState preferences, under keys built from a prefix
 * and the product ID, and reads it back in getPurchaseType. Recording a purchase first runs
 * AppSession's check and deletes the demo dictionary file, then commits the keys synchronously.
 * The same preferences hold the latest store price and the highest price seen for each product.
 * savePrices refreshes these, and getPriceComparison turns them into a discount.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.torvibex.vending.BillingHelper;

import java.util.ArrayList;
import java.util.Iterator;

public enum PurchaseType {
    UNKNOWN,
    IN_APP,
    MARKET,
    SERIAL;

    /**
     * The in_app_ key is checked first, then market_, then serial_. A product with several records
     * reports the first one found, and a product with none reports UNKNOWN.
     */
    public static PurchaseType getPurchaseType(final Context context, final CatalogItem product) {
        // Read from the keys written by savePurchase/activate, markMarketPurchase and saveSerial.
        if (PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState).contains("in_app_" + product.id)) return IN_APP;
        if (PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState).getBoolean("market_" + product.id, false)) return MARKET;
        if (PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState).contains("serial_" + product.id)) return SERIAL;
        return UNKNOWN;
    }

    public static void savePurchase(final Context context, final CatalogItem product, final BillingHelper.PurchaseInfo pi) {
        AppSession.getInstance().check();
        DictionaryDownloader.getInstance().deleteFile(product, DictionaryType.DEMO_DICT);
        // Only a purchaseState of "0" is stored, together with the order details. Any other state
        // removes all in_app_ keys for the product.
        if ("0".equals(pi.purchaseState)) {
            PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState).edit().putString("in_app_" + product.id, product.id)
                    .putString("in_app_" + product.id + "_package_name", pi.packageName)
                    .putString("in_app_" + product.id + "_developer_payload", pi.developerPayload)
                    .putString("in_app_" + product.id + "_order_id", pi.orderId)
                    .putString("in_app_" + product.id + "_purchase_state", pi.purchaseState)
                    .putString("in_app_" + product.id + "_purchase_time", pi.purchaseTime)
                    .putString("in_app_" + product.id + "_purchase_token", pi.purchaseToken)
                    .commit();
        } else {
            clearPurchase(context, product);
        }
    }

    public static void saveSerial(final Context context, final CatalogItem product, final String serial, final String serial_exp_date) {
        AppSession.getInstance().check();
        DictionaryDownloader.getInstance().deleteFile(product, DictionaryType.DEMO_DICT);
        final SharedPreferences.Editor editor = PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState).edit();
        editor.putString("serial_" + product.id, serial);
        // The expiry key is written only when a date is given.
        if (serial_exp_date != null) {
            editor.putString("serial_exp_date_" + product.id, serial_exp_date);
        }
        editor.commit();
    }

    public static void savePrices(Context context, ArrayList purchases) {
        final SharedPreferences prefs = PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("in_app_price_last_synchronize_app_version", AppUtils.getAppVersion(context));
        editor.putLong("in_app_price_last_synchronize_time", System.currentTimeMillis());
        final Iterator i = purchases.iterator();
        while (i.hasNext()) {
            final BillingHelper.ProductDetails pd = (BillingHelper.ProductDetails) i.next();
            final Price newPrice = Price.parse2(pd.price);
            final Price oldPrice = Price.parse2(prefs.getString("in_app_price_" + pd.productId, null));
            final Price maxPrice = Price.parse2(prefs.getString("iaph_" + pd.productId, null));
            // ZERO is matched by identity, and parse2 returns it only for a missing or empty
            // value. The highest price is replaced when no price is stored, when the currency
            // changed, or when the new amount is higher. For example, a stored 999 against a new
            // 799 in the same currency keeps 999.
            if (oldPrice ==  Price.ZERO
                    || maxPrice ==  Price.ZERO
                    ||! oldPrice.currency.equals(newPrice.currency)
                    || newPrice.amount > maxPrice.amount) {
                editor.putString("iaph_" + pd.productId, newPrice.text);
            }
            // The current price is always overwritten, while the highest price only grows within
            // one currency.
            editor.putString("in_app_price_" + pd.productId, newPrice.text);
        }
        editor.commit();
    }

    public static boolean isPriceSyncNeeded(Context context) {
        // A missing stored version forces a sync, just as a changed version does.
        if (! AppUtils.getAppVersion(context).equals(PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState).getString("in_app_price_last_synchronize_app_version", null))) return true;
        // Otherwise a sync is due after 24 hours (86,400,000 ms). With no stored time, the default
        // of 0 makes a sync due at once.
        return System.currentTimeMillis() - PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState).getLong("in_app_price_last_synchronize_time", 0) >= (1000 * 60 * 60 * 24);
    }

    public static boolean isPurchased(final Context context, final CatalogItem product) {
        return PurchaseType.getPurchaseType(context, product) != PurchaseType.UNKNOWN;
    }

    public static void activate(final Context context, final CatalogItem product) {
        AppSession.getInstance().check();
        DictionaryDownloader.getInstance().deleteFile(product, DictionaryType.DEMO_DICT);
        // copy from assets to external storage
        if (product.isPromo() && DictionaryDownloader.getInstance().getState(product, DictionaryType.DICT) == DictionaryState.ASSETS && "mounted".equals(Environment.getExternalStorageState())) {
            // The copy runs in the background, and only for a promo product whose dictionary sits
            // in assets while external storage is mounted.
            AppUtils.execute(new DictionaryCopyTask(context, product), new Void[0]);
        }
        // Writes only the in_app_ key without order details, which is enough for getPurchaseType
        // to report IN_APP.
        PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState).edit().putString("in_app_" + product.id, product.id).commit();
    }

    /**
     * Removes only the in_app_ keys. Market and serial records remain, so the product may still
     * count as purchased.
     */
    public static void clearPurchase(final Context context, final CatalogItem product) {
        AppSession.getInstance().check();
        PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState)
                .edit()
                .remove("in_app_" + product.id)
                .remove("in_app_" + product.id + "_package_name")
                .remove("in_app_" + product.id + "_developer_payload")
                .remove("in_app_" + product.id + "_order_id")
                .remove("in_app_" + product.id + "_purchase_state")
                .remove("in_app_" + product.id + "_purchase_time")
                .remove("in_app_" + product.id + "_purchase_token")
                .commit();
    }

    public static void markMarketPurchase(final Context context, final CatalogItem product) {
        AppSession.getInstance().check();
        DictionaryDownloader.getInstance().deleteFile(product, DictionaryType.DEMO_DICT);
        PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState).edit().putBoolean("market_" + product.id, true).commit();
    }

    public static PriceComparison getPriceComparison(Context context, CatalogItem product) {
        final SharedPreferences prefs = PreferencesProvider.getPreferences(context, PreferencesProvider.BuyState);
        // Missing prices become ZERO, which PriceComparison turns into a discount of 0.
        final Price actualPrice = Price.parse2(prefs.getString("in_app_price_" + product.id, null));
        final Price highestPrice = Price.parse2(prefs.getString("iaph_" + product.id, null));
        return new PriceComparison(actualPrice, highestPrice);
    }

}
