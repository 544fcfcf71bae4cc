// Stand-in for the store account sign-in service. No session is ever in progress and login
// does nothing visible.
package com.mw.dictionaries;

import android.app.Activity;

public final class SessionManager {
    private static SessionManager instance;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public boolean isInProgress() {
        return false;
    }

    public void login(Activity activity) {
    }
}
