/*
 * Shows purchases to restore from a string list passed in the "updates" intent extra. With an
 * empty list, an install layout offers a button that opens the store chosen by StoreType.current.
 * Otherwise an update layout lists the entries through UpdatesAdapter. Without the extra, no
 * content view is set.
 */
package com.mw.dictionaries;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.StoreType;

import java.util.ArrayList;

public class RestoreMorePurchasesActivity extends ActionBarActivity{
    /**
     * Entries from the "updates" extra; set only when the extra is present.
     */
    private ArrayList updates;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the spacer weight after a configuration change, such as a rotation, for the
        // new dimensions.
        LayoutUtils.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("updates")) {
            updates = getIntent().getExtras().getStringArrayList("updates");
            // The list decides both the layout and the content: an empty list means nothing to
            // update, so the user is sent to install from a store.
            setContentView(getLayoutInflater().inflate(
                updates.isEmpty()
                    ? R.layout.mrestore_more_purchases_activity_install
                    : R.layout.mrestore_more_purchases_activity_update, null));
            LayoutUtils.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (updates.isEmpty()) {
                // Only the GOOGLE and SAMSUNG store types are handled; any other type raises
                // IllegalArgumentException during onCreate.
                switch (StoreType.current) {
                    case GOOGLE:
                        ((TextView)findViewById(android.R.id.text1)).setText(R.string.restore_more_purchases_install_from_play_store);
                        ((Button)findViewById(android.R.id.button1)).setText(R.string.restore_more_purchases_open_google_play);
                        findViewById(android.R.id.button1).setOnClickListener(new GooglePlayClickListener(this));
                        break;
                    case SAMSUNG:
                        ((TextView)findViewById(android.R.id.text1)).setText(R.string.restore_more_purchases_install_from_samsung_apps);
                        ((Button)findViewById(android.R.id.button1)).setText(R.string.restore_more_purchases_open_samsung_apps);
                        findViewById(android.R.id.button1).setOnClickListener(new SamsungAppsClickListener(this));
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            } else {
            	((ListView)findViewById(android.R.id.list)).setAdapter(new UpdatesAdapter(this, this, updates));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this activity.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
