/*
 * Trial period whose end date comes from the "ed" preference stored by a serial check, or else
 * from the first launch date plus the trial length. parseDates keeps the serial code for
 * SerialCheckTask and then derives the dates. SerialCheck also reruns computeDates when the stored
 * end date changes.
 */
package com.mw.dictionaries;

import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

final class FirstLaunchTrial extends TrialPeriod {
    String code;

    FirstLaunchTrial(JSONObject data) throws JSONException {
        super(data);
    }

    @Override
    protected final void computeDates() {
        if (LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).contains("ed")) {
            endDate = AppUtils.parseDate("yyyy.MM.dd", LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).getString("ed", null));
        } else {
            endDate = AppUtils.parseDate("yyyy.MM.dd", LaunchApplication.getFirstLaunchDate());
            // For example, with days = 14 the end falls 14 days after the first launch, and the
            // start computed below lands on the first launch date itself.
            endDate.add(Calendar.DAY_OF_YEAR, days);
        }
        // The start is always the end minus days, so a stored "ed" value shifts the whole window
        // to end there.
        startDate = (Calendar) endDate.clone();
        startDate.add(Calendar.DAY_OF_YEAR, -days);
    }

    @Override
    protected final void parseDates(JSONObject data) throws JSONException {
        code = data.getString("code");
        computeDates();
    }
}
