package com.evrivo.core.loadbase;

import com.mw.dictionaries.AppUtils;

/**
 * Byte counts as short text, the same as the shop shows them.
 */
public final class SizeFormatter {

    private SizeFormatter() {
    }

    public static String format(long bytes) {
        return AppUtils.formatSize(bytes);
    }
}
