package com.evrivo.core.loadbase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra bases known to the application. Nothing registers any yet, so every kind is empty.
 */
public final class LoadBaseManager {

    private static LoadBaseManager instance;
    private final List<LoadBaseItem> items = new ArrayList<LoadBaseItem>();

    private LoadBaseManager() {
    }

    public static synchronized LoadBaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoadBaseManager();
        }
        return instance;
    }

    public List getItems(LoadBaseType type) {
        List<LoadBaseItem> result = new ArrayList<LoadBaseItem>();
        for (LoadBaseItem item : items) {
            if (item.type == type) {
                result.add(item);
            }
        }
        return result;
    }
}
