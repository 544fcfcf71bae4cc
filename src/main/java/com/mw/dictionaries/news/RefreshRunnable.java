/*
 * Wraps refreshList as a Runnable so it can be registered with AdsManager as the news receiver.
 */
package com.mw.dictionaries.news;

final class RefreshRunnable implements Runnable {
    final ListNewsFragment fragment;
    
 /**
  * Detailed constructor.
  * @param fragment Fragment
  */
    RefreshRunnable(final ListNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshList();
    }
}
