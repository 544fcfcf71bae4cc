/*
 * Sends every link that the about page's WebView tries to follow to UriUtils.openUri with the
 * view's context, so the link does not load inside the page.
 */
package com.mw.dictionaries;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.UriUtils;

final class AboutWebViewClient extends WebViewClient {

    //~ Member variables -------------------------------------------------------

    final AboutFragment aboutFragment;

    //~ Constructors -----------------------------------------------------------

    AboutWebViewClient(AboutFragment aboutFragment) {
        this.aboutFragment = aboutFragment;
    }

    //~ Methods ----------------------------------------------------------------

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        UriUtils.openUri(view.getContext(), url);
        // Returning true tells the WebView that the URL was handled, so the WebView does not
        // navigate on its own.
        return true;
    }

}
