/*
 * Keeps one app-wide restore flow at a time, plus a set of result listeners. login aborts any
 * running flow, picks a Google or Samsung flow from StoreType.current and starts it. The host
 * activity must forward onActivityResult here so that an unfinished flow receives it. A flow
 * reports back through notifyListeners and, when it is done, through clearLogin, which drops the
 * flow only if it is still the current one.
 */
package com.mw.dictionaries;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.evrivo.core.StoreType;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Singleton for restoring customers' accounts.
 */
public final class AccountLoginManager {
    /**
     * Created lazily without locking, so getInstance assumes it is called from one thread.
     */
    private static AccountLoginManager instance;

    /**
     * Null when no restore is running; isInProgress reads exactly this.
     */
    RestoreFlow currentLogin;
    /**
     * A HashSet, so adding the same callback twice registers it once, and notification order is
     * unspecified.
     */
    HashSet<PurchaseResultCallback> listeners;

    private AccountLoginManager() {
        listeners = new HashSet<>(2);
    }

    public static AccountLoginManager getInstance() {
        if (instance == null) {
            instance = new AccountLoginManager();
        }
        return instance;
    }

    /**
     * Forgets the given flow if it is the current one
     */
    void clearLogin(RestoreFlow flow) {
        // The identity check keeps a late call from an aborted, replaced flow from clearing the
        // newer one.
        if (currentLogin == flow) {
            currentLogin = null;
        }
    }

    /**
     * Passes the restore results to all listeners
     */
    void notifyListeners(ArrayList purchases, ArrayList refunds) {
        for (PurchaseResultCallback l : listeners) {
            l.onPurchasesResolved(purchases, refunds);
        }
    }

    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results are dropped once logout has marked the flow finished.
        if (currentLogin != null && !currentLogin.finished) {
            currentLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void login(Activity context, boolean userInitiated, Account[] accountsToRestore) {
        // Stops any earlier flow first, so two flows never run side by side.
        logout();
        switch (StoreType.current) {
            case GOOGLE:
                // The flow gets the inverse of userInitiated, so a user-started login passes
                // false.
                currentLogin = new GoogleRestoreFlow(context, !userInitiated, accountsToRestore);
                break;
            case SAMSUNG:
                currentLogin = new SamsungRestoreFlow(context, !userInitiated, accountsToRestore);
                break;
            default:
                // Any other store type has no flow, and currentLogin stays null because logout
                // already cleared it.
                throw new IllegalArgumentException();
        }
        currentLogin.start();
    }

    public final void addListener(PurchaseResultCallback l) {
        listeners.add(l);
    }

    /**
     * Aborts the current login operation
     */
    public final void logout() {
        if (currentLogin != null) {
            // Set before stop so that any result arriving during or after stop is ignored by
            // onActivityResult.
            currentLogin.finished = true;
            currentLogin.stop();
            currentLogin = null;
        }
    }

    public final void removeListener(PurchaseResultCallback l) {
        listeners.remove(l);
    }

    public final boolean isInProgress() {
        return currentLogin != null;
    }
}
