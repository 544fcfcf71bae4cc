/*
 * Shows the news list from NewsStorage with a banner from BannerStorage, replaced by a stub text
 * unless the user has agreed to ads. Views and storages are created in onViewCreated, and the
 * owning activity must set a NewsItemListener, which receives every selection. On resume it
 * registers a RefreshRunnable with AdsManager and unregisters it in onPause. It then selects the
 * item named by a notification, re-shows the current selection in two-pane mode, or, if no adapter
 * exists yet, builds the list and starts a RefreshNewsTask. Opening an item marks it read in
 * storage and swaps a fresh cursor into the adapter.
 */
package com.mw.dictionaries.news;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mw.dictionaries.CatalogActivity;
import com.mw.dictionaries.LayoutUtils;
import com.mw.dictionaries.R;
import com.mw.dictionaries.SettingsActivity;
import com.mw.dictionaries.news.widget.AdsView;
import com.torvibex.component.news.AdsManager;
import com.torvibex.component.news.BannerStorage;
import com.torvibex.component.news.NewsItemDB;
import com.torvibex.component.news.NewsStorage;

import java.util.Date;

public class ListNewsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Runnable newsReceiver = new RefreshRunnable(this);

    private AdsView adsView;
    private BannerStorage bannerStorage;
    private NewsStorage newsStorage;

    private NewsItemDB currentNews;

    private TextView emptyView;
    private ListView listView;

    NewsItemListener listener;
    ProgressBar progressBar;

    public final void markAllAsRead() {
        // Does nothing without the ads agreement or before the first adapter exists, since there
        // is then no list to redraw.
        if (SettingsActivity.isAdsAgreed(getActivity())) {
            if (listView.getAdapter() != null) {
                newsStorage.markAllAsRead();

                NewsListAdapter adapter = (NewsListAdapter)listView.getAdapter();
                // swapCursor closes the adapter's old cursor, and the list redraws from a fresh
                // query taken after the storage update.
                adapter.swapCursor(newsStorage.getContainerNewsCursor());
            }
        }
    }

    /**
     * Negative ids are ignored. The loaded item is kept for the notification branch of onResume;
     * an id no longer in storage leaves none.
     */
    public final void loadNewsById(int newsId) {
        if (newsId >= 0) {
            NewsStorage storage = new NewsStorage(getActivity());
            Cursor cursor = storage.getContainerNewsCursorById(newsId);

            currentNews = cursor.moveToFirst() ? NewsItemDB.createFrom(cursor) : null;
            cursor.close();
        }
    }

    public final void setListener(NewsItemListener listener) {
        this.listener = listener;
    }

    public final void refreshList() {
        // The background task and the AdsManager callback can call this after the fragment is
        // detached; without an activity there is nothing to draw into.
        if (getActivity() == null) {
            return;
        }

        // This cursor only tests for emptiness and is closed at the end; the adapter gets its own
        // cursor.
        Cursor cur = newsStorage.getContainerNewsCursor();
        if (cur.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.news_empty_title_list);
        } else {
            emptyView.setVisibility(View.GONE);

            //Clear DB from finished ADS
            bannerStorage.deleteFinishedAds(new Date().getTime());
            // Finished banners are deleted before the active one is picked, both checked against
            // the current time in milliseconds.
            adsView.setBanner(bannerStorage.getActiveBanner(new Date().getTime()));

            Cursor cursor = newsStorage.getContainerNewsCursor();
            NewsListAdapter adapter = new NewsListAdapter(this, getActivity(), cursor);

            // No adapter means this is the first build: in two-pane mode the first row is
            // selected, shown in the content pane and marked read. On later builds the new adapter
            // keeps the previous adapter's selection.
            if (listView.getAdapter() == null) {
                if (cursor != null && cursor.moveToFirst()) {
                    if (LayoutUtils.isTwoPanes()) {
                        NewsItemDB news = NewsItemDB.createFrom(cursor);
                        adapter.setSelectedNews(news);
                        listener.onNewsItemSelected(news);
                        news.setIsRead(true);
                        newsStorage.updateNews(news);
                    }
                }
            } else {
                adapter.setSelectedNews(((NewsListAdapter) listView.getAdapter()).getSelectedNews());
            }

            NewsListAdapter previous = (NewsListAdapter) listView.getAdapter();
            listView.setAdapter(adapter);
            // The replaced adapter is shown no more; swapping its cursor out closes it.
            if (previous != null) {
                previous.swapCursor(null);
            }
        }

        cur.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mlist_news_view, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The holder stored as the row's tag in getView carries the row's item, so the click
        // handler does not need the position.
        NewsItemViewHolder holder = (NewsItemViewHolder)view.getTag();
        NewsItemDB news = holder.getItem();

        news.setIsRead(true);
        newsStorage.updateNews(news);

        ((NewsListAdapter) parent.getAdapter()).setSelectedNews(news);
        ((NewsListAdapter) parent.getAdapter()).swapCursor(newsStorage.getContainerNewsCursor());
        // The adapter redraws with the new highlight and read styling before the listener shows
        // the item.
        listener.onNewsItemSelected(news);
    }

    @Override
    public void onPause() {
        super.onPause();

        AdsManager.getInstance(getActivity()).setNewsReceiver(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without the ads agreement the list and banner are hidden and the stub is shown. The stub
        // text is set even when it stays hidden.
        adsView.setVisibility(SettingsActivity.isAdsAgreed(getActivity()) ? View.VISIBLE : View.GONE);
        listView.setVisibility(SettingsActivity.isAdsAgreed(getActivity()) ? View.VISIBLE : View.GONE);

        emptyView.setVisibility(!SettingsActivity.isAdsAgreed(getActivity()) ? View.VISIBLE : View.GONE);
        emptyView.setText(R.string.news_ads_not_agree_stub);

        if (SettingsActivity.isAdsAgreed(getActivity())) {
            AdsManager.getInstance(getActivity()).setNewsReceiver(newsReceiver);

            //Check if this Activity on Resume by Notification
            if (CatalogActivity.isNewsNotification(getActivity().getIntent())
                    && getActivity().getIntent().getIntExtra("news_id", -1) >= 0 && currentNews != null) {
                // Replacing the intent makes this branch run once per notification; later resumes
                // take one of the other branches.
                getActivity().setIntent(new Intent());
                currentNews.setIsRead(true);
                newsStorage.updateNews(currentNews);

                Cursor cursor = newsStorage.getContainerNewsCursor();

                if (cursor.getCount() <= 0) {
                    // Storage should hold at least the item just updated; an empty cursor aborts
                    // with an exception.
                    throw new RuntimeException("While launch news Fragment from notification error cause. News cursor size is <= 0");
                }

                NewsListAdapter adapter = new NewsListAdapter(this, getActivity(), cursor);
                adapter.setSelectedNews(currentNews);
                listView.setAdapter(adapter);
                // The first row is checked and scrolled into view; the highlight itself comes from
                // the adapter's selectedNews matching by id.
                listView.setItemChecked(0, true);
                listView.setSelection(0);
                listener.onNewsItemSelected(currentNews);
            } else if ((listView.getAdapter() != null && listView.getAdapter() instanceof NewsListAdapter)) {
                if (LayoutUtils.isTwoPanes()) {
                    //Show the selected news again in the content pane
                    try {
                        final NewsItemDB news = ((NewsListAdapter) listView.getAdapter()).getSelectedNews();
                        // In two-pane mode the content pane is refilled with the selected item;
                        // any exception is ignored, so a failure leaves the pane unchanged.
                        getActivity().runOnUiThread(new ShowNewsRunnable(this, news));
                    } catch (Exception e) {
                    }
                }
            } else {
                // With no adapter yet, the list is drawn from stored news right away, and the
                // background pull redraws it when it finishes.
                refreshList();
                new RefreshNewsTask(this).execute();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newsStorage = new NewsStorage(getActivity());
        bannerStorage = new BannerStorage(getActivity());

        listView = (ListView)view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        emptyView = (TextView)view.findViewById(R.id.news_empty_stub);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        adsView = (AdsView)view.findViewById(R.id.ads_layout);
    }
}
