package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.loadbase.LoadBaseHelper;
import com.mw.dictionaries.CatalogItem;
import com.mw.dictionaries.PurchaseType;
import com.mw.dictionaries.TrialManager;

/**
 * Entry of the dictionary half, started by ProductLauncher: opens the chosen base through the
 * controller and shows the word list.
 */
public class Start extends Activity {

    /**
     * Opens the base of the product chosen in the shop (intent extra from_container) and shows its
     * word list; a missing base goes to DownloadSelectedActivity, a base the engine cannot open
     * ends in ErrorExitTask's message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CatalogItem item = LaunchApplication.getCatalogItem();
        // Nothing to open unless the shop has chosen a dictionary.
        if (item == null) {
            finish();
            return;
        }
        DictionaryBrand.initialize(this);
        final DictionaryController controller = ((LaunchApplication) getApplication()).getController(this);
        // The base is reopened every time, since the shop may have chosen another product.
        if (LoadBaseHelper.hasBases() && !controller.initEngine(isFullMode(item), true)) {
            finish();
            return;
        }
        DictionaryController.openDictionaryOrDownload(this, true);
    }

    /**
     * Back from DownloadSelectedActivity: the shop shows the download.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * Full (super) mode only for a product still on record as bought, or while its promo trial is
     * active; a demo stays in demo mode.
     */
    public static boolean isFullMode(CatalogItem item) {
        if (LaunchApplication.requiresPurchase()) {
            return PurchaseType.isPurchased(LaunchApplication.getInstance(), item);
        }
        return LaunchApplication.isTrial() && TrialManager.getInstance().isActive();
    }
}
