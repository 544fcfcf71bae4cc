package com.evrivo.core.loadbase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * User agent sent with base downloads: package/version (Android release; device model).
 */
public final class UserAgentProvider {

    private UserAgentProvider() {
    }

    public static String getUserAgent(Context context) {
        String version = "0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
