package com.mw.dictionaries;

import com.torvibex.dictionary.LaunchApplication;

/**
 * Guards writes of purchase state: they are made only inside the running application.
 */
public final class AppSession {
    private static AppSession instance;

    public static AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public final void check() {
        if (LaunchApplication.getInstance() == null) {
            throw new IllegalStateException("no application session");
        }
    }
}
