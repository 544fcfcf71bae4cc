package com.mw.dictionaries;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the filter chosen in the drawer and gives the visible products it lets through.
 */
public final class CatalogRepository {
    private static CatalogRepository instance;
    private FilterState selectedFilter = FilterState.ALL;

    public static CatalogRepository getInstance() {
        if (instance == null) {
            instance = new CatalogRepository();
        }
        return instance;
    }

    public final FilterState getSelectedFilter() {
        return selectedFilter;
    }

    final void setSelectedFilter(FilterState filter) {
        selectedFilter = filter;
    }

    final ArrayList getFilters() {
        ArrayList filters = new ArrayList(2);
        filters.add(FilterState.ALL);
        filters.add(FilterState.NEW);
        return filters;
    }

    /**
     * Catalog.getVisibleProducts, keeping only new ones under the "new" filter.
     */
    final ArrayList<CatalogItem> getProducts() {
        ArrayList<CatalogItem> products = Catalog.getInstance().getVisibleProducts();
        if (FilterState.NEW.equals(selectedFilter)) {
            for (Iterator<CatalogItem> i = products.iterator(); i.hasNext(); ) {
                if (!i.next().isNew) {
                    i.remove();
                }
            }
        }
        return products;
    }
}
