package com.mw.dictionaries;

/**
 * A catalog filter of the drawer. Its key names the "state_" string and drawable.
 */
public final class FilterState {
    static final FilterState ALL = new FilterState("all");
    static final FilterState NEW = new FilterState("new");
    static final FilterState BOUGHT = new FilterState("bought");
    static final FilterState DOWNLOADED = new FilterState("downloaded");

    public final String key;

    FilterState(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilterState && key.equals(((FilterState) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
