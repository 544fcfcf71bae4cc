package com.mw.dictionaries;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in Samsung Apps.
 */
final class SamsungAppsClickListener implements View.OnClickListener {
    final RestoreMorePurchasesActivity activity;

    SamsungAppsClickListener(RestoreMorePurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The URI path is the running package name, so the store looks up this same app id.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + activity.getPackageName())));
    }
}
