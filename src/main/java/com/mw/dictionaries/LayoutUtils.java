package com.mw.dictionaries;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.torvibex.dictionary.LaunchApplication;

/**
 * Layout helpers that depend on the screen.
 */
public final class LayoutUtils {

    /**
     * Gives the views "left_spacer" and "right_spacer" of the activity's layout, where present,
     * the weight held by the dimen resource.
     */
    public static void applySpacerWeight(Activity a, int dimenId) {
        android.util.TypedValue value = new android.util.TypedValue();
        a.getResources().getValue(dimenId, value, true);
        float weight = value.getFloat();
        for (String name : new String[] {"left_spacer", "right_spacer"}) {
            int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
            View spacer = id != 0 ? a.findViewById(id) : null;
            if (spacer != null && spacer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) spacer.getLayoutParams()).weight = weight;
                spacer.requestLayout();
            }
        }
    }

    /**
     * Large or extra large screen.
     */
    public static boolean isTablet() {
        int size = LaunchApplication.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A tablet held in landscape shows list and content side by side.
     */
    public static boolean isTwoPanes() {
        return isTablet() && LaunchApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
