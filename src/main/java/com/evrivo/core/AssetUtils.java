package com.evrivo.core;

import android.content.Context;

import java.io.IOException;

public final class AssetUtils {

    /**
     * Names of the files in an assets folder; none when the folder cannot be read.
     */
    public static String[] list(Context context, String folder) {
        try {
            return context.getAssets().list(folder);
        } catch (IOException e) {
            return new String[0];
        }
    }
}
