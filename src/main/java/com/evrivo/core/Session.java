package com.evrivo.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the current dictionary session: the word being read, its links, whether articles open
 * collapsed and the list saved for the next start (preferences "session").
 */
public final class Session {
    private static Context context;
    private static WordItem currentItem;
    private static Object links;
    private static boolean collapsed;

    private static SharedPreferences preferences(Context c) {
        return c.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static void attach(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    /**
     * Reads the collapse default back from the preferences.
     */
    public static void init(Context c) {
        collapsed = preferences(c).getBoolean("collapsed", false);
    }

    /**
     * Forgets the saved list, so it is restored only once.
     */
    public static void clear(Context c) {
        preferences(c).edit().remove("saved_list").commit();
    }

    /**
     * -1 when no list was saved.
     */
    public static int getSavedId() {
        return context == null ? -1 : preferences(context).getInt("saved_list", -1);
    }

    public static WordItem currentItem() {
        return currentItem;
    }

    public static void setCurrentItem(WordItem item) {
        currentItem = item;
    }

    /**
     * The word being opened becomes the current one.
     */
    public static void recordWord(WordItem item) {
        currentItem = item;
    }

    public static void recordLinks(Object references) {
        links = references;
    }

    /** null before any word. */
    public static Object getLinks() {
        return links;
    }

    public static boolean isCollapsedByDefault() {
        return collapsed;
    }

    /**
     * Stores the choice as the default for the next articles and returns it.
     */
    public static boolean setCollapsed(boolean collapse) {
        collapsed = collapse;
        if (context != null) {
            preferences(context).edit().putBoolean("collapsed", collapse).commit();
        }
        return collapse;
    }
}
