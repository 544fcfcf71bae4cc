/*
 * List adapter over store product ids that shows one plain text row per id, turning each id into a
 * product name by scanning the catalog when the row is bound.
 */
package com.mw.dictionaries;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Names of the products with the given store product ids, one line each.
 */
final class ProductListAdapter extends BaseAdapter {
    final Activity context;
    final ArrayList<String> productIds;
    final Activity activity;

    ProductListAdapter(Activity context, ArrayList<String> productIds, Activity activity) {
        this.context = context;
        this.productIds = productIds;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return productIds.size();
    }

    @Override
    public final Object getItem(int position) {
        return productIds.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with their items when the list
        // changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused; only a new row is inflated, from the platform's one-line
        // layout.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Starts from the raw id and keeps it when no catalog product matches, for example an id
        // known to the store but absent from the catalog.
        String name = productIds.get(position);
        // A linear scan on every bind: it walks the catalog until the first product whose
        // productId equals the id.
        for (CatalogItem product : (ArrayList<CatalogItem>) Catalog.getInstance().getProducts()) {
            if (product.productId.equals(name)) {
                name = product.getName();
                break;
            }
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        return view;
    }
}
