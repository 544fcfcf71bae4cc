package com.torvibex.dictionary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.StoreType;
import com.mw.dictionaries.AppUtils;
import com.mw.dictionaries.CatalogItem;

import java.util.Date;

/**
 * The application: holds the dictionary chosen in the shop (product, licence, base) and the one
 * DictionaryController of the process.
 */
public class LaunchApplication extends Application {

    private static LaunchApplication instance;
    private static LaunchParameters launchParameters;

    private DictionaryController controller;

    /**
     * What ProductLauncher handed over for the dictionary being opened.
     */
    public static final class LaunchParameters {
        public final CatalogItem item;
        public final LicenseType license;
        /**
         * Key of the base to open, as stored for the product's dictionary type.
         */
        public final String baseKey;
        /**
         * Store product id of the item; brands pick themes and rules by it.
         */
        public final String productId;

        LaunchParameters(CatalogItem item, LicenseType license, String baseKey) {
            this.item = item;
            this.license = license;
            this.baseKey = baseKey;
            productId = item.productId;
        }

        /**
         * Where a base shipped with the app lies in the assets: demo/ for a demo launch, else promo/.
         */
        public String getAssetPath() {
            return (license == LicenseType.DEMO ? "demo" : "promo") + "/" + baseKey;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Stores the date on the very first start; later starts keep it.
        getFirstLaunchDate();
        DictionaryBrand.initialize(this);
        com.torvibex.component.news.Resources.setGetters(new com.mw.dictionaries.news.NewsResources(this));
    }

    public static LaunchApplication getInstance() {
        return instance;
    }

    /**
     * The date of the first start as yyyy.MM.dd, written once to the preferences.
     */
    public static String getFirstLaunchDate() {
        final SharedPreferences preferences = instance.getSharedPreferences("launch", Context.MODE_PRIVATE);
        if (!preferences.contains("first_launch_date")) {
            preferences.edit().putString("first_launch_date",
                    AppUtils.formatDate(new Date())).commit();
        }
        return preferences.getString("first_launch_date", null);
    }

    /**
     * Store page of this application, for sharing it.
     */
    public static String getAppLink() {
        final String packageName = instance.getPackageName();
        switch (StoreType.current) {
            case SAMSUNG:
                return "samsungapps://ProductDetail/" + packageName;
            default:
                return "market://details?id=" + packageName;
        }
    }

    public final void setCurrentDictionary(CatalogItem item, LicenseType license, String baseKey) {
        launchParameters = new LaunchParameters(item, license, baseKey);
    }

    public static LaunchParameters getLaunchParameters() {
        return launchParameters;
    }

    public static CatalogItem getCatalogItem() {
        return launchParameters == null ? null : launchParameters.item;
    }

    public static boolean isDemo() {
        return launchParameters != null && launchParameters.license == LicenseType.DEMO;
    }

    /**
     * Launched as PROMO; callers check that the trial is still active.
     */
    public static boolean isTrial() {
        return launchParameters != null && launchParameters.license == LicenseType.PROMO;
    }

    /**
     * Launched as FULL; callers check that the purchase is still on record.
     */
    public static boolean requiresPurchase() {
        return launchParameters != null && launchParameters.license == LicenseType.FULL;
    }

    /**
     * The one controller of the process, created on first use; the activity becomes its host
     * unless a live one is already attached.
     */
    public final DictionaryController getController(Activity activity) {
        if (controller == null) {
            controller = new DictionaryController();
            controller.setContext(this);
        }
        return controller.attachActivity(activity);
    }
}
