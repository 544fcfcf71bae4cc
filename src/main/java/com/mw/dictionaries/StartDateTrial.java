/*
 * Trial period that starts on the "start_date" value in the JSON and ends days later; for example,
 * days = 30 puts the end 30 days after the start.
 */
package com.mw.dictionaries;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

final class StartDateTrial extends TrialPeriod {
    StartDateTrial(JSONObject data) throws JSONException {
        super(data);
    }

    @Override
    protected final void parseDates(JSONObject data) throws JSONException {
        startDate = AppUtils.parseDate("yyyy.MM.dd", data.getString("start_date"));
        endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.DAY_OF_YEAR, days);
    }
}
