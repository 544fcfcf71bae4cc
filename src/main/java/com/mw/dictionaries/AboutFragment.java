/*
 * Builds an about page from the catalog singleton's name, texts and addresses and shows it in a
 * new WebView on each view creation. Every value is HTML-escaped before it enters the markup.
 */
package com.mw.dictionaries;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * About the catalog: its name, provider and copyright, with its web, developer and support
 * addresses as links opened outside.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new AboutWebViewClient(this));
        Catalog catalog = Catalog.getInstance();
        StringBuilder html = new StringBuilder("<html><body><h3>").append(TextUtils.htmlEncode(catalog.getName())).append("</h3>");
        appendText(html, catalog.getProvided());
        appendText(html, catalog.getCopyright());
        appendLink(html, catalog.getWebUrl());
        appendLink(html, catalog.getDeveloperWebUrl());
        appendLink(html, catalog.getSupportUrl());
        webView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "UTF-8", null);
        return webView;
    }

    private static void appendText(StringBuilder html, String text) {
        // TextUtils.isEmpty is true for both null and "", so a missing field adds no empty
        // paragraph.
        if (!TextUtils.isEmpty(text)) {
            html.append("<p>").append(TextUtils.htmlEncode(text)).append("</p>");
        }
    }

    private static void appendLink(StringBuilder html, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The same escaped address serves as both href and visible text, so an "&" in it is
            // written as "&amp;", which the WebView reads back as "&".
            html.append("<p><a href=\"").append(TextUtils.htmlEncode(url)).append("\">").append(TextUtils.htmlEncode(url)).append("</a></p>");
        }
    }
}
