/*
 * Click handler that sends a view intent for a market URI built from the running app's package
 * name.
 */
package com.mw.dictionaries;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in Google Play.
 */
final class GooglePlayClickListener implements View.OnClickListener {
    final RestoreMorePurchasesActivity activity;

    GooglePlayClickListener(RestoreMorePurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The package name is read from the activity at click time, so the link always points at
        // this app's own store page.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
