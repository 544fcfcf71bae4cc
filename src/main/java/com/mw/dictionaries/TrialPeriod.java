package com.mw.dictionaries;

import java.util.Calendar;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Promo trial period: "days" long, for the catalog ids in "productIds". Subclasses set startDate
 * and endDate in parseDates.
 */
abstract class TrialPeriod {
    Calendar startDate;
    Calendar endDate;
    final int days;
    final HashSet<String> productIds;

    TrialPeriod(JSONObject data) throws JSONException {
        days = data.getInt("days");
        final JSONArray ids = data.getJSONArray("productIds");
        productIds = new HashSet<>(ids.length());
        for (int i = 0; i < ids.length(); i++) {
            productIds.add(ids.getString(i));
        }
        parseDates(data);
    }

    protected abstract void parseDates(JSONObject data) throws JSONException;

    /**
     * Recomputes the dates from stored state. Dates fixed by parseDates stay as they are.
     */
    protected void computeDates() {
    }
}
