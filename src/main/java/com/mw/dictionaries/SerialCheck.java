/*
 * Base for one serial check run owned by TrialManager. Subclasses implement start and cancel and
 * deliver the outcome to onResult. onResult first detaches the check from
 * TrialManager.activeCheck. Unless the check was cancelled, it then stores the end date and the
 * check date in the "pr" preferences and notifies trial listeners when the end date changed.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

abstract class SerialCheck {
    final TrialManager manager;
    final Context context;
    /**
     * Set by TrialManager.stopCheck before cancel, so a result that still arrives is ignored.
     */
    boolean cancelled;

    SerialCheck(Context context, TrialManager manager) {
        this.context = context;
        this.manager = manager;
    }

    protected abstract void start();

    protected final void onResult(Pair result) {
        final TrialManager mgr = TrialManager.getInstance();
        // Clears the slot only if no newer check has replaced this one.
        if (mgr.activeCheck == this) {
            mgr.activeCheck = null;
        }
        if (!cancelled) {
            switch ((CheckResult) result.first) {
                case SUCCESS:
                case BAD:
                    String endDate;
                    if (CheckResult.SUCCESS == result.first) {
                        endDate = (String) result.second;
                    } else { // bad reg
                        // A bad serial stores a fixed early date string instead, so the recomputed
                        // trial ends before today.
                        endDate = "1991.01.01";
                    }

                    final SharedPreferences prefs = LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE);
                    prefs.edit()
                            .putString("ed", endDate)
                            .commit();

                    // The "cd" key is what TrialManager.startCheck tests, so once it is written no
                    // further check starts.
                    prefs.edit()
                            .putString("cd", new SimpleDateFormat("yyyy.MM.dd").format(new Date()))
                            .commit();

                    final String oldEndDate = AppUtils.formatDate(manager.trialPeriod.endDate.getTime());
                    // Only a difference from the current end date, in AppUtils.formatDate's form,
                    // triggers computeDates and the listeners.
                    if (!endDate.equals(oldEndDate)) { // if date has changed - notify listeners
                        manager.trialPeriod.computeDates();
                        for (TrialListener l : TrialManager.getInstance().listeners) {
                            l.onTrialChanged();
                        }
                    }
                    break;

                case ERROR:
                    // A failed check writes nothing, so "cd" stays absent and the next startCheck
                    // tries again.
                    break;

                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    protected abstract void cancel();
}
