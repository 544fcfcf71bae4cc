/*
 * Supplies the news component with app-specific settings: container mode, notification icons,
 * network permission, test mode, ads agreement and strings chosen by key. The constructor's
 * context is stored in a static field, so every instance reads through the context given most
 * recently.
 */
package com.mw.dictionaries.news;

import android.content.Context;
import android.content.SharedPreferences;

import com.mw.dictionaries.Catalog;
import com.mw.dictionaries.R;
import com.mw.dictionaries.SettingsActivity;
import com.torvibex.component.news.Resources;
import com.evrivo.core.StoreType;

public final class NewsResources implements Resources.Getters {
    private static Context context;

    public NewsResources(Context context) {
        this.context = context;
    }

    @Override
    public final Resources.Mode getNewsMode() {
        return Resources.Mode.CONTAINER_MODE;
    }

    @Override
    public final int getNotificationIcon() {
        return R.drawable.icon_notif_small;
    }

    @Override
    public final int getLargeNotificationIcon() {
        return R.drawable.icon;
    }

    @Override
    public final boolean isAllowNetwork() {
        return true;
    }

    @Override
    public final boolean isInTestMode() {
        SharedPreferences sharedPrefs = context.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE);
        // Test mode is read from a private preferences file and is off by default.
        return sharedPrefs.getBoolean("KEY_NEWS_DEVEL", false);
    }

    @Override
    public final String getDeviceId() {
        // Every device reports the same fixed id.
        return "0";
    }

    @Override
    public final String getString(Resources.Strings str) {
        // Keys without a case return null, and so does the app-store name for any store type other
        // than the one matched below.
        String s = null;

        switch (str) {
            case LOCALE:
                // Only the language code is returned, without the country.
                s = context.getResources().getConfiguration().locale.getLanguage();
                break;
            case CATALOG_OR_PRODUCT_ID:
                s = Catalog.getInstance().getCatalogId();
                break;
            case ADS_NOTIFICATION_BANNER_TITLE: 
                s = context.getString(R.string.news_banner_notification);
                break;
            case HARDCODEDCONSTANTS_APPSTORE_BUILD_ADSMODIFICATIONNAME:
                switch (StoreType.current) {
                case SAMSUNG:
                    s = "samsung";
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
        }

        return s;
    }

    @Override
    public final boolean isAdsAgree() {
        return SettingsActivity.isAdsAgreed(this.context);
    }
}
