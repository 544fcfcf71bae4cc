/*
 * Hosts the settings layout with an up arrow and a title, and exposes the stored ads-consent flag
 * to other code.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

public class SettingsActivity extends ActionBarActivity {

	/**
	 * Reads "preference_ads_agree" from the private "mcontainer_settings_preference_name" file. It
	 * returns true when no value has been stored, so consent counts as given until it is turned
	 * off.
	 */
	public static boolean isAdsAgreed(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("mcontainer_settings_preference_name", Context.MODE_PRIVATE);
		return preferences.getBoolean("preference_ads_agree", true);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the spacer adjustment from onCreate after a configuration change.
        LayoutUtils.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.msettings_activity, null));
        LayoutUtils.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the activity.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
