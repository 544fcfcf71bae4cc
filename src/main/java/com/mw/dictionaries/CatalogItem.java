package com.mw.dictionaries;

import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;

/**
 * One catalog product, read from an entry of "products" in the raw catalog. Its key in that
 * object is its id; two items are equal when their ids are.
 */
public class CatalogItem {
    public final String id;
    public final String productId;
    public String lang;
    public String altLang;
    public final boolean isNew;
    public final boolean restricted;
    public final String sourceLanguage;
    public final String targetLanguage;

    /**
     * Where each base of the product lies, filled by DictionaryDownloader.getState.
     */
    public final HashMap<DictionaryType, BaseSource> downloadSources = new HashMap<DictionaryType, BaseSource>(4);

    private final JSONObject json;

    public CatalogItem(String key, JSONObject json) throws JSONException {
        this.id = key;
        this.json = json;
        productId = json.getString("product_id");
        isNew = json.optBoolean("new");
        restricted = json.optBoolean("restricted");
        sourceLanguage = json.optString("source_lang");
        targetLanguage = json.optString("target_lang");
    }

    /**
     * An item with only an id, for matching against parsed items.
     */
    CatalogItem(String key) {
        this.id = key;
        this.json = new JSONObject();
        productId = key;
        isNew = false;
        restricted = false;
        sourceLanguage = null;
        targetLanguage = null;
    }

    public static CatalogItem fromKey(String key) {
        return new CatalogItem(key);
    }

    public final JSONObject getJson(String section) {
        return json.optJSONObject(section);
    }

    public final boolean has(String section) {
        return json.has(section);
    }

    /**
     * The drawable named by "icon"; 0 when there is none.
     */
    public final int getIconResId(Resources res, String packageName) {
        return res.getIdentifier(json.optString("icon"), "drawable", packageName);
    }

    public final String getName() {
        return Catalog.getInstance().getLocalizedField(json.optJSONObject("info"), "name");
    }

    public final String getTitle() {
        return Catalog.getInstance().getLocalizedField(json.optJSONObject("info"), "title");
    }

    public final String getDescription() {
        return Catalog.getInstance().getLocalizedField(json.optJSONObject("info"), "description");
    }

    /**
     * In the running promo trial.
     */
    public final boolean isPromo() {
        return TrialManager.getInstance().isProductInTrial(this);
    }

    /**
     * "bestseller" lists the language codes of the locales where the product is a bestseller.
     */
    public final boolean isBestseller(Locale l) {
        JSONArray locales = json.optJSONArray("bestseller");
        for (int i = 0; locales != null && i < locales.length(); i++) {
            if (l.getLanguage().equals(locales.optString(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CatalogItem && id.equals(((CatalogItem) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
