package com.mw.dictionaries;

import com.torvibex.dictionary.LaunchApplication;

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
        ArrayList filters = new ArrayList(4);
        filters.add(FilterState.ALL);
        filters.add(FilterState.NEW);
        filters.add(FilterState.BOUGHT);
        filters.add(FilterState.DOWNLOADED);
        return filters;
    }

    /**
     * Catalog.getVisibleProducts, keeping under the "new", "bought" and "downloaded" filters only
     * the products in that state.
     */
    final ArrayList<CatalogItem> getProducts() {
        ArrayList<CatalogItem> products = Catalog.getInstance().getVisibleProducts();
        if (!FilterState.ALL.equals(selectedFilter)) {
            for (Iterator<CatalogItem> i = products.iterator(); i.hasNext(); ) {
                if (!matches(i.next())) {
                    i.remove();
                }
            }
        }
        return products;
    }

    /**
     * "downloaded" checks the base the row shows: the full one when bought or in the promo, else
     * the demo.
     */
    private boolean matches(CatalogItem item) {
        boolean bought = PurchaseType.isPurchased(LaunchApplication.getInstance(), item);
        if (FilterState.NEW.equals(selectedFilter)) {
            return item.isNew;
        } else if (FilterState.BOUGHT.equals(selectedFilter)) {
            return bought;
        } else if (FilterState.DOWNLOADED.equals(selectedFilter)) {
            DictionaryType type = bought || item.isPromo() ? DictionaryType.DICT : DictionaryType.DEMO_DICT;
            return DictionaryDownloader.getInstance().getState(item, type) == DictionaryState.DOWNLOADED;
        }
        return true;
    }
}
