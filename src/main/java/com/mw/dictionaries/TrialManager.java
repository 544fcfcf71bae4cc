/*
 * Holds the configured trial period, the running serial check and the listeners. loadFromJson
 * builds a StartDateTrial or FirstLaunchTrial from the "type" field. startCheck launches a
 * background serial check only for a first-launch trial with no "cd" preference yet, and stopCheck
 * cancels it. isActive, isProductInTrial, getEndDate and getDaysLeft answer from the period's
 * dates.
 */
package com.mw.dictionaries;

import android.app.Activity;
import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.BuildMode;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton managing trial check and time period expiration.
 */
public final class TrialManager {
    /**
     * Created lazily without locking, like AccountLoginManager.
     */
    private static TrialManager instance;
    TrialPeriod trialPeriod;
    /**
     * Non-null only while a check runs; SerialCheck.onResult and stopCheck reset it.
     */
    SerialCheck activeCheck;
    HashSet<TrialListener> listeners;

    private TrialManager() {
        listeners = new HashSet<>(2);
    }

    public static TrialManager getInstance() {
        if (instance == null) {
            instance = new TrialManager();
        }
        return instance;
    }

    public final void startCheck(Activity context) {
        // Cancels any running check first, so at most one is active.
        stopCheck();

        final boolean isAppVersionValid = trialPeriod instanceof FirstLaunchTrial &&
                !LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).contains("cd");

        if (isAppVersionValid) {
            activeCheck = new AsyncSerialCheck(context.getApplicationContext(), this);
        }

        // Null here when no check was created, because stopCheck has just cleared it.
        if (activeCheck != null) {
            activeCheck.start();
        }
    }

    public final void addListener(TrialListener l) {
        listeners.add(l);
    }

    final void loadFromJson(JSONObject data) throws JSONException {
        // A null object leaves the current period untouched.
        if (data != null) {
            final String typeKey = "type";
            final String type = data.getString(typeKey);
            if ("by_start_date".equals(type)) {
                trialPeriod = new StartDateTrial(data);
            } else if ("by_first_launch".equals(type)) {
                // A first-launch trial is built only in debug builds or BuildMode.TEST; otherwise
                // trialPeriod keeps its previous value.
                if (AppUtils.isDebugBuild()
                        || BuildMode.current == BuildMode.TEST) {
                    trialPeriod = new FirstLaunchTrial(data);
                }
            } else {
                // Unknown type values throw here, while a missing "type" key makes getString throw
                // JSONException.
                throw new IllegalArgumentException();
            }
        }
    }

    public final boolean isProductInTrial(CatalogItem product) {
        // A null period makes this false before productIds is read.
        return trialPeriod != null && trialPeriod.productIds.contains(product.id) && isActive();
    }

    public final void stopCheck() {
        if (activeCheck != null) {
            activeCheck.cancelled = true;
            activeCheck.cancel();
            activeCheck = null;
        }
    }

    public final void removeListener(TrialListener l) {
        listeners.remove(l);
    }

    public final boolean isActive() {
        if (trialPeriod == null) {
            return false;
        }
        final Date currentDate = new Date();
        // Both ends are exclusive, so exactly at the start or end instant the trial is not active.
        return currentDate.after(trialPeriod.startDate.getTime()) && currentDate.before(trialPeriod.endDate.getTime());
    }

    public final Calendar getEndDate() {
        // Dereferences trialPeriod without a null check, so callers need a loaded period; the same
        // holds for getDaysLeft.
        return trialPeriod.endDate;
    }

    public final int getDaysLeft() {
        final long delta = trialPeriod.endDate.getTime().getTime() - System.currentTimeMillis();
        // delta is the milliseconds until the end date and is negative once it has passed;
        // AppUtils.daysUntil turns it into days.
        return AppUtils.daysUntil(delta);
    }
}
