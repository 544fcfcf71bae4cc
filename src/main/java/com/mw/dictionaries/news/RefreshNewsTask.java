/*
 * Pulls ads and news off the main thread through AdsManager while the fragment's progress bar is
 * shown, then hides the bar and rebuilds the list. Pull failures are logged and swallowed, so the
 * list is still rebuilt from whatever storage holds.
 */
package com.mw.dictionaries.news;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.torvibex.component.news.AdsManager;

final class RefreshNewsTask extends AsyncTask<Void, Void, Void> {
    final ListNewsFragment fragment;
    
    RefreshNewsTask(final ListNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    private Void pullAdsAndNews() {
        try {
            AdsManager.getInstance(fragment.getActivity()).forcePullAdsAndNews();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("shdd", "While pulling news (ListNewsFragment) error: " + ex.getMessage());
        }

        return null;
    }

    @Override
    protected final Void doInBackground(final Void... params) {
        return pullAdsAndNews();
    }

    @Override
    protected final void onPostExecute(final Void result) {
        super.onPostExecute(result);
        // INVISIBLE keeps the bar's space in the layout.
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.refreshList();
    }
}
