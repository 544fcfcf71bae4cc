package com.mw.dictionaries;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings for systems older than API 11, without an action bar.
 */
public class SettingsActivityLtV11 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msettings_activity);
    }
}
