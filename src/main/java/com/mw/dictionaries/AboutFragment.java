package com.mw.dictionaries;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * About the catalog: its name, copyright and provider, with links opened outside.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new AboutWebViewClient(this));
        Catalog catalog = Catalog.getInstance();
        StringBuilder html = new StringBuilder("<html><body><h3>").append(TextUtils.htmlEncode(catalog.getName())).append("</h3>");
        if (catalog.getCopyright() != null) {
            html.append("<p>").append(TextUtils.htmlEncode(catalog.getCopyright())).append("</p>");
        }
        if (catalog.getProvided() != null) {
            html.append("<p>").append(TextUtils.htmlEncode(catalog.getProvided())).append("</p>");
        }
        if (catalog.getWebUrl() != null) {
            html.append("<p><a href=\"").append(TextUtils.htmlEncode(catalog.getWebUrl())).append("\">")
                .append(TextUtils.htmlEncode(catalog.getWebUrl())).append("</a></p>");
        }
        webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "UTF-8", null);
        return webView;
    }
}
