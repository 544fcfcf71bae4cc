package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrivo.core.DictionaryController;
import com.mw.dictionaries.CatalogItem;
import com.mw.dictionaries.PurchaseType;
import com.mw.dictionaries.TrialManager;

/**
 * Entry of the dictionary half, started by ProductLauncher: opens the chosen base through the
 * controller and shows the word list.
 */
public class Start extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CatalogItem item = LaunchApplication.getCatalogItem();
        // Nothing to open unless the shop has chosen a dictionary.
        if (item != null) {
            final DictionaryController controller = ((LaunchApplication) getApplication()).getController(this);
            // The base is reopened every time, since the shop may have chosen another product.
            if (controller.initEngine(isFullMode(item), true)) {
                startActivity(new Intent(this, DictionaryActivity.class));
            }
        }
        finish();
    }

    /**
     * Full (super) mode only for a product still on record as bought, or while its promo trial is
     * active; a demo stays in demo mode.
     */
    private static boolean isFullMode(CatalogItem item) {
        if (LaunchApplication.requiresPurchase()) {
            return PurchaseType.isPurchased(LaunchApplication.getInstance(), item);
        }
        return LaunchApplication.isTrial() && TrialManager.getInstance().isActive();
    }
}
