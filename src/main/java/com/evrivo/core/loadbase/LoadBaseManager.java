/*
 * Lists where the launched product's sound bases live in the app's external files directory,
 * whether or not they are downloaded yet, through one process-wide instance.
 */
package com.evrivo.core.loadbase;

import android.content.Context;

import com.mw.dictionaries.CatalogItem;
import com.mw.dictionaries.DictionaryType;
import com.torvibex.dictionary.LaunchApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The extra bases of the launched product: its sound bases (sound_1, sound_2), each where the
 * shop's downloader puts it, whether it is there yet or not.
 */
public final class LoadBaseManager {

    private static LoadBaseManager instance;
    private final Context context;

    private LoadBaseManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two first callers build one instance; the application context is kept, so no
     * activity stays referenced.
     */
    public static synchronized LoadBaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoadBaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public List getItems(LoadBaseType type) {
        List<LoadBaseItem> result = new ArrayList<LoadBaseItem>();
        CatalogItem product = LaunchApplication.getCatalogItem();
        // Any type but SOUND, or no launched product, gives an empty list. Each sound kind the
        // product offers adds one item, SOUND1 before SOUND2, so the list has zero to two entries.
        if (type == LoadBaseType.SOUND && product != null) {
            for (DictionaryType sound : new DictionaryType[]{DictionaryType.SOUND1, DictionaryType.SOUND2}) {
                if (sound.isAvailable(product)) {
                    result.add(new LoadBaseItem(type, new File(context.getExternalFilesDir(null), sound.getFileName(product))));
                }
            }
        }
        return result;
    }
}
