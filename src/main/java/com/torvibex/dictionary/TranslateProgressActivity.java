package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Handler;

import com.evrivo.core.Session;
import com.evrivo.core.WordItem;

/**
 * Screen that DictionaryController reports article progress to: it starts a translation task
 * only when none is running (showProgress), hands over the chosen entry (setWordItem) and asks for
 * a refresh when the article is done (refresh).
 */
public abstract class TranslateProgressActivity extends Activity {

    /**
     * Set by showProgress and cleared by refresh, so the controller never starts two tasks.
     */
    private boolean taskRunning;
    private boolean closed;

    public final boolean isTaskRunning() {
        return taskRunning;
    }

    public final void showProgress() {
        taskRunning = true;
        setProgressBarIndeterminateVisibility(true);
    }

    /**
     * A task is running, or the article handler is still busy with the last page.
     */
    public final boolean isInProgress() {
        return taskRunning || isPagerActive();
    }

    /**
     * True once the screen is finishing or destroyed; the controller then drops new entries.
     */
    public final boolean isClosed() {
        return closed || isFinishing();
    }

    /**
     * The controller's entry becomes the session's current item before its article is loaded.
     */
    public final void setWordItem(WordItem item) {
        Session.setCurrentItem(item);
        onItemSelected(item);
    }

    /**
     * The running task is over: the screen updates its buttons for the loaded article.
     */
    public final void refresh() {
        taskRunning = false;
        refreshViews();
    }

    abstract void refreshViews();

    public abstract void onItemSelected(WordItem item);

    public abstract void onArticleLoaded(String article);

    public abstract Handler getHandler();

    public abstract boolean isSearchSuppressed();

    public abstract boolean isPagerActive();

    @Override
    protected void onDestroy() {
        closed = true;
        super.onDestroy();
    }
}
