package com.torvibex.dictionary;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric starts this in place of LaunchApplication (its "Test" name): every test is a new
 * process, so the app's singletons and the billing stand-ins' purchases are dropped before the
 * real onCreate runs.
 */
public class TestLaunchApplication extends LaunchApplication {
    private static final String[] SINGLETONS = {
        "com.mw.dictionaries.Catalog", "com.mw.dictionaries.CatalogRepository", "com.mw.dictionaries.DictionaryDownloader",
        "com.mw.dictionaries.BillingManager", "com.mw.dictionaries.AccountLoginManager", "com.mw.dictionaries.TrialManager",
        "com.mw.dictionaries.LanguageManager", "com.mw.dictionaries.AppSession", "com.mw.dictionaries.SessionManager",
        "com.evrivo.brand.DictionaryBrand", "com.evrivo.core.loadbase.LoadBaseManager",
        "com.torvibex.component.news.AdsManager"};

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        com.torvibex.vending.BillingHelper.setPurchases(null);
        com.torvibex.vending.samsung.helper.Billing.setPurchased(null);
        super.onCreate();
    }
}
