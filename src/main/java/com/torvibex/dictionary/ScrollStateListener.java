/*
 * Scroll listener that hides the soft keyboard for the search field once the user starts dragging
 * the list.
 */
package com.torvibex.dictionary;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {

    final DictionaryActivity activity;

    ScrollStateListener(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    /**
     * Position updates need no action; only the change of scroll state matters.
     */
    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // The user started dragging the list.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            activity.hideKeyboard(activity.searchField);
        }
    }
}
