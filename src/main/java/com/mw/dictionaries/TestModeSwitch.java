package com.mw.dictionaries;

import android.content.Context;

/**
 * Test mode, in which a purchase succeeds without the store. Off in this build; only a test
 * turns it on through setEnabled.
 */
public final class TestModeSwitch {
    private static boolean enabled;

    private TestModeSwitch() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isEnabled(Context context) {
        return enabled;
    }

    /**
     * For tests only.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
