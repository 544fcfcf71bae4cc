/*
 * AsyncTask that checks the FirstLaunchTrial serial code in the background and turns the answer
 * into a CheckResult pair for its owner. doInBackground returns either the checker's response or
 * the exception it threw. onPostExecute maps that result to BAD with a reason, SUCCESS with the
 * end date, or ERROR with the exception.
 */
package com.mw.dictionaries;

import android.os.AsyncTask;
import android.util.Pair;

import com.evrivo.component.guard.ResponseGuardV4;
import com.evrivo.component.guard.SerialNumberChecker;

final class SerialCheckTask extends AsyncTask {
    final AsyncSerialCheck owner;

    SerialCheckTask(AsyncSerialCheck serialCheck) {
        this.owner = serialCheck;
    }

    private Object checkSerial() {
        try {
            synchronized (this) {
                // Pauses the worker thread for up to 789 ms; wait needs the monitor held, hence
                // the synchronized block.
                this.wait(789); // short delay before the check
            }
            final SerialNumberChecker checker = new SerialNumberChecker(owner.context);
            // The cast relies on startCheck creating this check only for a FirstLaunchTrial.
            return checker.checkSerialV4(((FirstLaunchTrial) owner.manager.trialPeriod).code);
        } catch (Exception ex) {
            // Any exception, including one from the cast or the wait, is returned rather than
            // thrown and becomes an ERROR result.
            return ex;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return checkSerial();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result instanceof ResponseGuardV4) {
            ResponseGuardV4 response = (ResponseGuardV4) result;
            if (response.isInvalide()) {
                owner.onResult(new Pair(CheckResult.BAD, "is invalide"));
            } else if (response.getStatus() == ResponseGuardV4.StatusResponse.ACCEPTED) {
                if (response.getDateValidUntil() == null) {
                    owner.onResult(new Pair(CheckResult.BAD, "date valid until missing"));
                } else {
                    // Dashes are replaced with dots, the separator that the "yyyy.MM.dd" parse in
                    // FirstLaunchTrial expects.
                    owner.onResult(new Pair(CheckResult.SUCCESS, response.getDateValidUntil().replace('-', '.')));
                }
            } else {
                owner.onResult(new Pair(CheckResult.BAD, "rejected by " + response.getRejectReason()));
            }
        } else {
            // Any result that is not a response is the caught exception.
            owner.onResult(new Pair(CheckResult.ERROR, (Exception) result));
        }
    }
}
