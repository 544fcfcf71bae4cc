package com.evrivo.core;

import android.content.Context;

import com.evrivo.wrappers.engine.JNIEngine;
import com.mw.dictionaries.AppUtils;
import com.torvibex.dictionary.LaunchApplication;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the base of the launched product in the engine and builds its library. A base key that
 * is no file names a base shipped in the assets ("demo" for a demo launch, else "promo"); it is
 * copied to the files folder "bases" first, since the engine reads files only.
 */
public final class DictionaryLoader {

    /**
     * Outcome of open(): ERROR_NO when the library is ready, ERROR_NO_BASE when nothing was
     * launched or its base cannot be found, ERROR_JNI when the engine could not open it.
     */
    public enum OpenResult {
        ERROR_NO,
        ERROR_NO_BASE,
        ERROR_JNI
    }

    final Context context;
    DictionaryLibrary library;

    public DictionaryLoader(Context context) {
        this.context = context;
    }

    public OpenResult open() {
        LaunchApplication.LaunchParameters parameters = LaunchApplication.getLaunchParameters();
        if (parameters == null || parameters.baseKey == null) {
            return OpenResult.ERROR_NO_BASE;
        }
        File base = new File(parameters.baseKey);
        if (!base.isFile()) {
            base = copyAsset(parameters.getAssetPath(),
                    new File(new File(context.getFilesDir(), "bases"), parameters.baseKey));
            if (base == null) {
                return OpenResult.ERROR_NO_BASE;
            }
        }
        JNIEngine engine = new JNIEngine();
        // The shared dictionary is its own engine on the same base, so its lookups never switch
        // the list the word list reads.
        JNIEngine sharedEngine = new JNIEngine();
        try {
            engine.openDictionary(base.getParent(), base.getName(), context.getFilesDir().getPath(), 0L);
            sharedEngine.openDictionary(base.getParent(), base.getName(), context.getFilesDir().getPath(), 0L);
        } catch (Exception e) {
            return OpenResult.ERROR_JNI;
        }
        Dictionary dictionary = new Dictionary(context, engine);
        DictionaryLibrary newLibrary = new DictionaryLibrary(dictionary, new Dictionary(context, sharedEngine));
        // Every list of the base is loaded; a demo launch gets them as free lists, any other as
        // full ones.
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < engine.getListCount(); i++) {
            ids.add(i);
        }
        newLibrary.listIds.addAll(ids);
        newLibrary.loadedLists.addAll(ids);
        (LaunchApplication.isDemo() ? newLibrary.freeLists : newLibrary.fullLists).addAll(ids);
        newLibrary.languageLists.put(engine.getLanguageFrom(), ids);
        // Linked dictionaries (their articles are the morphology of other entries) are the lists
        // that the product's "dict" section names under "linked".
        JSONArray linked = parameters.item.getJson("dict").optJSONArray("linked");
        for (int i = 0; linked != null && i < linked.length(); i++) {
            if (ids.contains(linked.optInt(i))) {
                newLibrary.linkedDictIds.add(linked.optInt(i));
            }
        }
        library = newLibrary;
        return OpenResult.ERROR_NO;
    }

    /**
     * Null when the asset cannot be read.
     */
    private File copyAsset(String asset, File target) {
        if (target.isFile()) {
            return target;
        }
        target.getParentFile().mkdirs();
        try {
            AppUtils.copyFile(context, asset, target);
            return target;
        } catch (RuntimeException e) {
            target.delete();
            return null;
        }
    }

    public DictionaryLibrary getLibrary() {
        return library;
    }
}
