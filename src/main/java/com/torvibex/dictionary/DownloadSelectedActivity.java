package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.dictionaries.DictionaryDownloader;
import com.mw.dictionaries.DictionaryType;
import com.mw.dictionaries.R;

/**
 * Shown by DictionaryController when the launched product's base is missing: says so and offers
 * the base's download (the shop's DictionaryDownloader, demo base for a demo launch), then returns.
 */
public class DownloadSelectedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView message = new TextView(this);
        message.setText(R.string.dictionary_no_bases);
        layout.addView(message);
        final Button download = new Button(this);
        download.setText(R.string.download);
        download.setOnClickListener(new DownloadClickListener(this));
        layout.addView(download);
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }

    /**
     * Starts the download of the missing base and returns RESULT_OK.
     */
    static final class DownloadClickListener implements View.OnClickListener {
        final DownloadSelectedActivity activity;

        DownloadClickListener(DownloadSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            DictionaryDownloader.getInstance().startDownload(LaunchApplication.getCatalogItem(),
                    LaunchApplication.isDemo() ? DictionaryType.DEMO_DICT : DictionaryType.DICT);
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }
}
