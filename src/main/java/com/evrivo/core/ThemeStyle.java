package com.evrivo.core;

/**
 * Look of the article screen's buttons.
 */
public enum ThemeStyle {
    DEFAULT,
    HARRAP;

    public static ThemeStyle of(AppSettings settings) {
        return "harrap".equals(settings.theme) ? HARRAP : DEFAULT;
    }
}
