package com.mw.dictionaries.restorepurchasesfaq;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mw.dictionaries.RestoreMorePurchasesActivity;

import java.util.ArrayList;

/**
 * Opens RestoreMorePurchasesActivity with the "updates" the FAQ screen was started with: the install
 * instructions when there are none.
 */
final class MorePurchasesClickListener implements View.OnClickListener {
    final Activity activity;

    MorePurchasesClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final ArrayList<String> updates = activity.getIntent().getStringArrayListExtra("updates");
        activity.startActivity(new Intent(activity, RestoreMorePurchasesActivity.class)
                .putStringArrayListExtra("updates", updates != null ? updates : new ArrayList<String>()));
    }
}
