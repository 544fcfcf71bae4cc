package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mw.dictionaries.R;

/**
 * Shown by DictionaryController when no dictionary base is installed: bases are downloaded in
 * the catalog, so this screen says so and returns RESULT_CANCELED.
 */
public class DownloadSelectedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView message = new TextView(this);
        message.setText(R.string.dictionary_no_bases);
        setContentView(message);
        setResult(RESULT_CANCELED);
    }
}
