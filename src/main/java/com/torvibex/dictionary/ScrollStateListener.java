package com.torvibex.dictionary;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {

    final DictionaryActivity activity;

    ScrollStateListener(DictionaryActivity dictionaryActivity) {
        activity = dictionaryActivity;
    }

    /**
     * Left empty; only changes in scroll state matter.
     */
    @Override
    public final void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
    }

    /**
     * Hides the keyboard once the user starts dragging; flinging and idle leave it as it is.
     */
    @Override
    public final void onScrollStateChanged(final AbsListView viewGroup, final int n) {
        // 1 is SCROLL_STATE_TOUCH_SCROLL: the user started dragging the list
        if (n == 1) {
            activity.hideKeyboard(activity.searchField);
        }
    }
}
