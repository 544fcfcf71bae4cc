package com.evrivo.core.loadbase;

import android.app.Activity;
import android.content.Intent;

import com.torvibex.dictionary.DictionaryActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.io.IOException;

/**
 * Whether the base handed over by the shop is present, and the screen that shows it.
 */
public final class LoadBaseHelper {

    private LoadBaseHelper() {
    }

    /**
     * The launched base is a file, or a base shipped in the assets (as DictionaryLoader opens it).
     */
    public static boolean hasBases() {
        LaunchApplication.LaunchParameters parameters = LaunchApplication.getLaunchParameters();
        if (parameters == null || parameters.baseKey == null) {
            return false;
        }
        if (new File(parameters.baseKey).isFile()) {
            return true;
        }
        try {
            LaunchApplication.getInstance().getAssets()
                    .open(parameters.getAssetPath()).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Intent getStartIntent(Activity activity) {
        return new Intent(activity, DictionaryActivity.class);
    }
}
