package com.evrivo.translation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.torvibex.dictionary.PageDirection;
import com.torvibex.dictionary.TranslateActivity;
import com.torvibex.dictionary.TranslatorListener;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.Session;
import com.evrivo.core.WordItem;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the articles of TranslateActivity in the switcher's web views. Articles come from the
 * engine through the handler; links of the article ("link:/<dict>?id=<n>", "sound:/<dict>?id=<n>")
 * go back to the controller, other addresses to the browser.
 */
public final class TranslateImpl {

    /** What the user set on the shown article; null means not set. */
    public static final class State {
        public Boolean collapsed;
    }

    private static final Pattern LINK = Pattern.compile("^(link|sound):/(\\d+)\\?id=(\\d+)");

    final TranslateActivity activity;
    final DictionaryController controller;
    private final boolean articleMode;
    private final TranslationHandler handler = new TranslationHandler(this);
    private TranslatorListener listener;
    private WebView webView;
    private WordItem currentItem;
    private State state = new State();

    public TranslateImpl(TranslateActivity activity, DictionaryController controller, boolean articleMode) {
        this.activity = activity;
        this.controller = controller;
        this.articleMode = articleMode;
    }

    public void setListener(TranslatorListener listener) {
        this.listener = listener;
    }

    public Handler getHandler() {
        return handler;
    }

    public State getState() {
        return state;
    }

    /**
     * The bound item, or the session's current item before any is bound.
     */
    public WordItem getCurrentItem() {
        return currentItem != null ? currentItem : Session.currentItem();
    }

    /**
     * The item whose article the current web view holds.
     */
    public WordItem getDisplayedItem() {
        return webView != null && webView.getTag() instanceof WordItem ? (WordItem) webView.getTag() : getCurrentItem();
    }

    public WebView getWebView() {
        return webView;
    }

    public void attachWebView(WebView view) {
        webView = view;
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new ArticleClient(this));
    }

    /**
     * A new view holds no article yet.
     */
    public void detachWebView(WebView view) {
        view.setTag(null);
        view.clearHistory();
    }

    /**
     * Starts a new page: the state is cleared and an article is awaited.
     */
    public void reset() {
        state = new State();
        handler.running = true;
    }

    public void bindItem(WordItem item) {
        currentItem = item;
        if (webView != null) {
            webView.setTag(item);
        }
    }

    /**
     * The item's article is already shown, so none is awaited for it.
     */
    public void unbindItem(WordItem item) {
        handler.running = false;
    }

    final void onTranslation(String article) {
        currentItem = Session.currentItem();
        activity.onArticleLoaded(article == null ? "" : article);
    }

    public void setArticle(String article) {
        if (webView != null) {
            webView.loadDataWithBaseURL("file:///android_asset/", article, "text/html", "utf-8", null);
            webView.setTag(getCurrentItem());
        }
    }

    public void clear() {
        if (webView != null) {
            webView.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "utf-8", null);
            webView.setTag(null);
        }
    }

    public void expandAll() {
        if (webView != null) {
            webView.loadUrl("javascript:expandAll()");
        }
    }

    public void collapseAll() {
        if (webView != null) {
            webView.loadUrl("javascript:collapseAll()");
        }
    }

    /**
     * Each arrow is enabled when the list has a word on its side of the current one.
     */
    public void updateArrows(ImageButton left, ImageButton right) {
        WordItem item = getCurrentItem();
        int index = -1;
        int count = 0;
        if (item != null) {
            boolean search = controller.getActiveDictionary().getWordListType() == JNIEngine.eWordListType.REGULAR_SEARCH;
            index = search ? item.getSearchIndex() : item.getListIndex();
            count = controller.getDictionaryAt(item.getDictId()).getWordCount();
        }
        left.setEnabled(articleMode && index > 0);
        right.setEnabled(articleMode && index >= 0 && index < count - 1);
    }

    public void showNext() {
        activity.animateSwipe(PageDirection.FORWARD, 0f);
    }

    /**
     * The backward page is the direction that is neither FORWARD nor CURRENT.
     */
    public void showPrevious() {
        for (PageDirection direction : PageDirection.values()) {
            if (direction != PageDirection.FORWARD && direction != PageDirection.CURRENT) {
                activity.animateSwipe(direction, 0f);
                return;
            }
        }
    }

    public void openUrl(Activity activity, String url) {
        Matcher m = LINK.matcher(url);
        if (m.find()) {
            int dictId = Integer.parseInt(m.group(2));
            int id = Integer.parseInt(m.group(3));
            if ("sound".equals(m.group(1))) {
                controller.searchOrOpen(dictId, id, true);
            } else {
                controller.queueSearch(dictId, id);
            }
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Keeps web addresses in the view and sends the article's own links to openUrl.
     */
    static final class ArticleClient extends WebViewClient {

        final TranslateImpl translator;

        ArticleClient(TranslateImpl translator) {
            this.translator = translator;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http") || url.startsWith("file:")) {
                return false;
            }
            translator.openUrl(translator.activity, url);
            return true;
        }
    }
}
