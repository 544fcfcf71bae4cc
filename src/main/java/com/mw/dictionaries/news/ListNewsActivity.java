/*
 * Hosts the news list and, on wide layouts, the content pane beside it. LayoutUtils.isTwoPanes
 * picks the layout. When the inflated layout holds a ContentNewsFragment, selections are shown in
 * place; otherwise each selection starts ContentNewsActivity with the item as an extra. The
 * activity registers itself as the list fragment's listener, forwards mark-all-as-read to the list
 * and opens one of two settings screens by API level. When launched from a news notification,
 * onResume asks the list fragment to load the notified item by id.
 */
package com.mw.dictionaries.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.mw.dictionaries.CatalogActivity;
import com.mw.dictionaries.LayoutUtils;
import com.mw.dictionaries.R;
import com.mw.dictionaries.SettingsActivity;
import com.mw.dictionaries.SettingsActivityLtV11;
import com.torvibex.component.news.NewsItemDB;

/*
   Activity for the news list. Supports both 1 and 2 panel modes. 
 */

public class ListNewsActivity extends ActionBarActivity implements NewsItemListener {
    private ListNewsFragment listFragment;
    private ContentNewsFragment contentFragment;

    @Override
    public void onNewsItemSelected(NewsItemDB news) {
        // contentFragment is non-null only when the two-pane layout supplies it, so this null
        // check is the switch between one-pane and two-pane behavior.
        if (contentFragment != null) {
            contentFragment.showNews(news);
        } else {
            Intent intent = new Intent(this, ContentNewsActivity.class);
            intent.putExtra("news_item_to_show", news);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LayoutUtils.applySpacerWeight(this, LayoutUtils.isTwoPanes() ? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutUtils.isTwoPanes() ? R.layout.mlist_news_activity_twopanes : R.layout.mlist_news_activity);
        LayoutUtils.applySpacerWeight(this, LayoutUtils.isTwoPanes() ? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.news_title);

        //Get List Fragment
        listFragment = (ListNewsFragment)getSupportFragmentManager().findFragmentById(R.id.list_news_fragment);
        // Needed before the fragment refreshes or handles clicks, because refreshList and
        // onItemClick call the listener without a null check.
        listFragment.setListener(this);

        //Get Content Fragment, if exists
        contentFragment = (ContentNewsFragment)getSupportFragmentManager().findFragmentById(R.id.content_news_fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_main_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.news_menu_mark_all_as_read:
                listFragment.markAllAsRead();
                return true;
            case R.id.news_menu_settings:
                // API levels below 11 get the older settings screen.
                Class settingsActClass = Build.VERSION.SDK_INT < 11 ? SettingsActivityLtV11.class : SettingsActivity.class;
                startActivity(new Intent(ListNewsActivity.this, settingsActClass));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Check if this Activity on Resume by Notification
        Intent intent = getIntent();
        if (CatalogActivity.isNewsNotification(intent)) {
            // A missing extra yields -1, which loadNewsById ignores; the loaded item is used by
            // the fragment's own onResume, which then resets the intent.
            listFragment.loadNewsById(intent.getIntExtra("news_id", -1));
        }
    }
}
