package com.evrivo.core;

import android.content.Context;
import android.graphics.Color;

public final class ThemeColors {

    /**
     * Background of the article view.
     */
    public static int getBackgroundColor(Context context) {
        return Color.WHITE;
    }
}
