/*
 * Renders one news body as HTML in a WebView that is looked up in onViewCreated, so showNews works
 * only after the view has been created. Each resume without the ads agreement replaces the page
 * with empty HTML, so an item already on screen disappears once the setting is revoked.
 */
package com.mw.dictionaries.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mw.dictionaries.R;
import com.mw.dictionaries.SettingsActivity;
import com.torvibex.component.news.NewsItemDB;

public class ContentNewsFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcontent_news_view, null);
    }

    final void showNews(NewsItemDB item) {
        webView.loadUrl("about:blank");
        webView.clearCache(true);
        // The body string is rendered directly as UTF-8 HTML against the given base URL, and a
        // NewsWebViewClient bound to this fragment is attached afterwards.
        webView.loadDataWithBaseURL("fake://", item.getBody(), "text/html", "UTF-8", null);
        webView.setWebViewClient(new NewsWebViewClient(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isAdsAgreed = SettingsActivity.isAdsAgreed(getActivity());
        if (!isAdsAgreed) {
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.loadDataWithBaseURL("fake://", "", "text/html", "UTF-8", null);
            webView.setWebViewClient(new NewsWebViewClient(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView)view.findViewById(R.id.content_news_webview);
    }
}
