/*
 * Opens an address by starting a view intent; the new-task flag lets a context that is not an
 * activity start it.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UriUtils {

    /**
     * Opens the address in whatever app views it.
     */
    public static void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
