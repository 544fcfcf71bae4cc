package com.torvibex.component.news;

/**
 * What the news component asks of the app. The app registers its Getters once with setGetters.
 */
public final class Resources {
    public enum Mode {
        /** News shown inside the app's own container screens. */
        CONTAINER_MODE
    }

    public enum Strings {
        LOCALE,
        CATALOG_OR_PRODUCT_ID,
        ADS_NOTIFICATION_BANNER_TITLE,
        HARDCODEDCONSTANTS_APPSTORE_BUILD_ADSMODIFICATIONNAME
    }

    public interface Getters {
        Mode getNewsMode();

        int getNotificationIcon();

        int getLargeNotificationIcon();

        boolean isAllowNetwork();

        boolean isInTestMode();

        String getDeviceId();

        /** May be null when the app has no value for the key. */
        String getString(Strings str);

        boolean isAdsAgree();
    }

    private static Getters getters;

    private Resources() {
    }

    public static void setGetters(Getters getters) {
        Resources.getters = getters;
    }

    static Getters getGetters() {
        return getters;
    }
}
