package com.mw.dictionaries;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the standalone apps to update, one text row each.
 */
final class UpdatesAdapter extends ArrayAdapter<String> {
    final Activity activity;

    UpdatesAdapter(Context context, Activity activity, ArrayList<String> updates) {
        super(context, android.R.layout.simple_list_item_1, updates);
        this.activity = activity;
    }
}
