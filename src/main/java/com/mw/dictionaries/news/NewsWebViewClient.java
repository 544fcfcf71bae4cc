package com.mw.dictionaries.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links in a news article open outside the app; the article page itself stays.
 */
final class NewsWebViewClient extends WebViewClient {
    final ContentNewsFragment fragment;

    NewsWebViewClient(final ContentNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Without an activity (fragment detached) the link is left to the web view.
        if (fragment.getActivity() == null) {
            return false;
        }
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // nothing can show the link
        }
        return true;
    }
}
