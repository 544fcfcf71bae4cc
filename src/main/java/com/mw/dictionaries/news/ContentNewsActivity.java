/*
 * Shows a single news item full screen. The item arrives as a serializable extra under
 * "news_item_to_show". On creation it inflates a layout holding a ContentNewsFragment, sets spacer
 * weights to center the content and hands the item to the fragment; the action bar's Up button
 * simply finishes the activity.
 */
package com.mw.dictionaries.news;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.mw.dictionaries.LayoutUtils;
import com.mw.dictionaries.R;
import com.torvibex.component.news.NewsItemDB;

/*
 * This activity use only in 1 panel mode (small screen). In 2 panels mode this activity not using. 
 */
public class ContentNewsActivity extends ActionBarActivity {
    private ContentNewsFragment contentFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Spacer weights are recomputed for each configuration change delivered here, so the
        // centered layout follows the new screen size.
        LayoutUtils.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutInflater().inflate(R.layout.mcontent_news_activity, null));
        LayoutUtils.applySpacerWeight(this, R.dimen.left_right_spacer_weight_center);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.news_title);

        // The fragment comes from the inflated layout, so it exists and has its view before
        // showNews is called below.
        contentFragment = (ContentNewsFragment)getSupportFragmentManager().findFragmentById(R.id.content_news_fragment);

        contentFragment.showNews((NewsItemDB) getIntent().getSerializableExtra("news_item_to_show"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
