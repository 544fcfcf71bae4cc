package com.evrivo.core.loadbase;

import android.app.Activity;
import android.content.Intent;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.Start;

/**
 * Whether a dictionary base has been handed over, and how to open it again.
 */
public final class LoadBaseHelper {

    private LoadBaseHelper() {
    }

    public static boolean hasBases() {
        return LaunchApplication.getCatalogItem() != null;
    }

    public static Intent getStartIntent(Activity activity) {
        return new Intent(activity, Start.class);
    }
}
