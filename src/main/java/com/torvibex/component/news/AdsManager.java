package com.torvibex.component.news;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Pulls the news and banners feed (JSON) from the address in the feed setting, stores them in
 * NewsStorage and BannerStorage, tells the news receiver, and posts a notification for the
 * newest item not seen before. Feed:
 * {"news": [{"id", "title", "body" (HTML), "date" (ms)}], "banners": [{"id", "text", "url", "start" (ms), "end" (ms)}]}
 */
public final class AdsManager {
    /** SharedPreferences file and key of the feed address. */
    public static final String PREFS_NAME = "news_feed";
    public static final String KEY_FEED_URL = "feed_url";
    public static final String DEFAULT_FEED_URL = "http://localhost:8080/feed";
    /** Int extra of the notification's intent: the id of the news item to show. */
    public static final String EXTRA_NEWS_ID = "news_id";
    private static final String NOTIFICATION_TAG = "news";

    private static AdsManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Runnable newsReceiver;

    private AdsManager(Context context) {
        this.context = context;
    }

    public static synchronized AdsManager getInstance(Context c) {
        Context app = c.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AdsManager(app);
        }
        return instance;
    }

    /** Run on the main thread after each pull; null stops it. */
    public final void setNewsReceiver(Runnable r) {
        newsReceiver = r;
    }

    /**
     * Blocks on the network, so it runs off the main thread. Does nothing while the app forbids
     * the network or the user has not agreed to ads.
     */
    public final void forcePullAdsAndNews() throws Exception {
        Resources.Getters getters = Resources.getGetters();
        if (getters == null) {
            throw new IllegalStateException("news resources are not registered");
        }
        if (!getters.isAllowNetwork() || !getters.isAdsAgree()) {
            return;
        }
        JSONObject feed = new JSONObject(fetch(feedUrl(getters)));

        NewsStorage newsStorage = new NewsStorage(context);
        NewsItemDB newest = null;
        JSONArray news = feed.optJSONArray("news");
        for (int i = 0; news != null && i < news.length(); i++) {
            JSONObject o = news.getJSONObject(i);
            NewsItemDB item = new NewsItemDB(o.getInt("id"), o.getString("title"), o.getString("body"), o.getLong("date"), false);
            if (newsStorage.saveNews(item) && (newest == null || item.getDate() > newest.getDate())) {
                newest = item;
            }
        }
        BannerStorage bannerStorage = new BannerStorage(context);
        JSONArray banners = feed.optJSONArray("banners");
        for (int i = 0; banners != null && i < banners.length(); i++) {
            JSONObject o = banners.getJSONObject(i);
            bannerStorage.saveBanner(new BannerStorage.Banner(o.getLong("id"), o.getString("text"), o.optString("url", null),
                    o.getLong("start"), o.getLong("end")));
        }

        if (newest != null) {
            notifyNews(getters, newest);
        }
        Runnable receiver = newsReceiver;
        if (receiver != null) {
            handler.post(receiver);
        }
    }

    /** The feed setting plus what the app tells about itself as query parameters. */
    private String feedUrl(Resources.Getters getters) throws IOException {
        StringBuilder url = new StringBuilder(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_FEED_URL, DEFAULT_FEED_URL));
        url.append(url.indexOf("?") < 0 ? '?' : '&').append("device=").append(URLEncoder.encode(getters.getDeviceId(), "UTF-8"));
        appendParam(url, "locale", getters.getString(Resources.Strings.LOCALE));
        appendParam(url, "catalog", getters.getString(Resources.Strings.CATALOG_OR_PRODUCT_ID));
        appendParam(url, "store", getters.getString(Resources.Strings.HARDCODEDCONSTANTS_APPSTORE_BUILD_ADSMODIFICATIONNAME));
        if (getters.isInTestMode()) {
            url.append("&test=1");
        }
        return url.toString();
    }

    private static void appendParam(StringBuilder url, String name, String value) throws IOException {
        if (value != null) {
            url.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
    }

    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("News feed answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The notification opens the app's launcher screen with the item's id as EXTRA_NEWS_ID. */
    private void notifyNews(Resources.Getters getters, NewsItemDB item) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_NEWS_ID, (int) item.getId());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) item.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(getters.getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getters.getLargeNotificationIcon()))
                .setContentTitle(getters.getString(Resources.Strings.ADS_NOTIFICATION_BANNER_TITLE))
                .setContentText(item.getTitle())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_TAG, (int) item.getId(), builder.build());
    }
}
