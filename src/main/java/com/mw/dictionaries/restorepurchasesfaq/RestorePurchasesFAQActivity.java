/*
 * Shows the restore-purchases FAQ layout with an up arrow that closes the screen, and a button
 * whose MorePurchasesClickListener passes this screen's "updates" extra on to
 * RestoreMorePurchasesActivity.
 */
package com.mw.dictionaries.restorepurchasesfaq;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.mw.dictionaries.R;

/**
 * Answers on restoring purchases, with a button to the install/update instructions.
 */
public class RestorePurchasesFAQActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restore_purchases_faq);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The layout must contain android.R.id.button1, or findViewById returns null and onCreate
        // throws here.
        findViewById(android.R.id.button1).setOnClickListener(new MorePurchasesClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
