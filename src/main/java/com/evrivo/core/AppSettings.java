package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.mw.dictionaries.ProductActivity;
import com.torvibex.dictionary.LaunchApplication;

/**
 * Settings of the dictionary screens and small helpers around them.
 */
public final class AppSettings {
    /** Name of the theme in the default preferences ("theme"); null means the default look. */
    final String theme;

    private AppSettings(String theme) {
        this.theme = theme;
    }

    public static AppSettings load(Context context) {
        return new AppSettings(PreferenceManager.getDefaultSharedPreferences(context).getString("theme", null));
    }

    public static void applyWebSettings(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
    }

    /**
     * Leaves the dictionary for the shop's page of the current product, where it can be bought.
     */
    public static void openPurchase(Activity activity) {
        Intent intent = new Intent(activity, ProductActivity.class);
        intent.putExtra("product_id", LaunchApplication.getCatalogItem().id);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
