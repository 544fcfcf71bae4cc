package com.mw.dictionaries.restorepurchasesfaq;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mw.dictionaries.RestoreMorePurchasesActivity;

import java.util.ArrayList;

/**
 * Opens the install instructions (RestoreMorePurchasesActivity with no updates).
 */
final class MorePurchasesClickListener implements View.OnClickListener {
    final Activity activity;

    MorePurchasesClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, RestoreMorePurchasesActivity.class)
                .putStringArrayListExtra("updates", new ArrayList<String>()));
    }
}
