/*
 * Builds an Android PopupMenu from an ordered id-to-label map, shows it at the anchor view, and
 * forwards item clicks and dismissal to one PopupMenuListener through the Callbacks adapter.
 */
package com.mw.dictionaries;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows popup menus whose item ids are the keys given.
 */
final class PopupMenus {

    static PopupMenu showPopupMenu(Activity a, View anchor, LinkedHashMap<Integer, String> items, PopupMenuListener l) {
        PopupMenu popupMenu = new PopupMenu(a, anchor);
        // The order counter follows the map's insertion order, so items appear as the
        // LinkedHashMap lists them; for example, keys 5 and 2 get orders 0 and 1.
        int order = 0;
        for (Map.Entry<Integer, String> item : items.entrySet()) {
            // Every item goes in group 0, and the map key becomes the item id that onItemSelected
            // reports back.
            popupMenu.getMenu().add(0, item.getKey(), order++, item.getValue());
        }
        // One adapter object serves as both the click listener and the dismiss listener.
        Callbacks callbacks = new Callbacks(l);
        popupMenu.setOnMenuItemClickListener(callbacks);
        popupMenu.setOnDismissListener(callbacks);
        popupMenu.show();
        return popupMenu;
    }

    static final class Callbacks implements PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
        final PopupMenuListener listener;

        Callbacks(PopupMenuListener listener) {
            this.listener = listener;
        }

        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            listener.onItemSelected(item.getItemId());
            // Returning true marks the click as handled.
            return true;
        }

        @Override
        public final void onDismiss(PopupMenu menu) {
            listener.onDismissed();
        }
    }
}
