package com.evrivo.core.loadbase;

import android.content.Context;
import android.os.Build;

import com.mw.dictionaries.AppUtils;

/**
 * User agent sent with base downloads: package/version (Android release; device model).
 */
public final class UserAgentProvider {

    private UserAgentProvider() {
    }

    public static String getUserAgent(Context context) {
        return context.getPackageName() + "/" + AppUtils.getAppVersion(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
