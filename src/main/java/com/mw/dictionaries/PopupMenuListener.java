package com.mw.dictionaries;

/**
 * Callbacks of a popup made by PopupMenus.
 */
interface PopupMenuListener {

    void onDismissed();

    void onItemSelected(int itemId);
}
