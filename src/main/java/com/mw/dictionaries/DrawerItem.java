/*
 * Holds one drawer row: type, icon and title fixed at construction, plus a value slot set
 * afterwards and a list of children.
 */
package com.mw.dictionaries;

import java.util.ArrayList;

/**
 * An entry of the navigation drawer; a SECTION entry holds its children.
 */
public final class DrawerItem {
    public final CatalogSection type;
    public final int icon;
    public final String title;
    /**
     * Untyped payload that stays null until setValue is called.
     */
    private Object value;
    private final ArrayList children = new ArrayList();

    public DrawerItem(CatalogSection type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }

    public final void setValue(Object v) {
        value = v;
    }

    public final Object getValue() {
        return value;
    }

    /**
     * Returns the live list, not a copy, so callers add children to it directly.
     */
    public final ArrayList getChildren() {
        return children;
    }
}
