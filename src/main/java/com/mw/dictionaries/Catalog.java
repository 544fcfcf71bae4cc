/*
 * Loads the app's product catalog once per process from the raw "catalog" JSON resource and
 * answers lookups on it. The private constructor parses the file and then moves the products
 * listed in "order" to the front; any parse failure reaches getInstance callers as a
 * RuntimeException. Texts in "about" are picked by the "locale" settings, falling back to the
 * default locale, then "en", then the first entry. All lookups share one product list:
 * getVisibleProducts filters and sorts a copy, and findProductByKey builds a static key index on
 * first use.
 */
package com.mw.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Language;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Catalog {

    //~ Static fields/initializers ---------------------------------------------
    private static HashMap productIndex;
    static Catalog instance;

    //~ Member variables -------------------------------------------------------

    private JSONObject appstoreMeta;
    private JSONObject genericData;
    private JSONObject about;
    private JSONObject locale;
    private JSONArray  order;
    private String     brand;
    private String sdcardBasesDir;
    private String     catalogId;
    private Context context;
    SharedPreferences  prefs;
    /**
     * Products in display order: after loading, the products named in "order" come first and the
     * rest follow.
     */
    ArrayList          products;
    private ProductComparator productComparator;

    //~ Constructors -----------------------------------------------------------

    private Catalog(Context c) {
        this.context = c;
        this.prefs   = PreferencesProvider.getPreferences(c, PreferencesProvider.Catalog);
        try {
            // loadCatalog must run before sortByOrder, because sortByOrder rearranges the products
            // list that loadCatalog fills.
            loadCatalog();
            sortByOrder();
        } catch (Exception e) {
            // A missing required key or an unreadable resource becomes an unchecked exception
            // here, so getInstance callers do not have to handle checked exceptions.
            throw new RuntimeException(e);
        }
        productComparator = new ProductComparator();
    }

    //~ Methods ----------------------------------------------------------------

    private String localize(JSONObject json) {

        if (json == null) {
            return null;
        }
        // When "use_system" is set, the device's locale string resource is tried first. A missing
        // translation falls through to the default locale, then "en", then the object's first key.
        // Example: {"de":"Wörterbuch","en":"Dictionary"} with default "fr" yields "Dictionary".
        if (locale.optBoolean("use_system")) {
            String systemLocale = context.getString(R.string.locale);
            if (json.has(systemLocale)) {
                return json.optString(systemLocale);
            }
        }
        return json.has(locale.optString("default")) ? json.optString(locale.optString("default"))
               : json.has("en") ? json.optString("en") : json.optString(json.names().optString(0));
    }


    private static boolean isAvailable(CatalogItem product) {

        // Restricted products stay hidden until they are purchased.
        if (product.restricted
            && !PurchaseType.isPurchased(LaunchApplication.getInstance(), product)) {
            return false;
        }
        if ((Language.Arabic.code.equals(product.sourceLanguage)
                 || Language.Arabic.code.equals(product.targetLanguage)
                 || Language.Hebrew.code.equals(product.sourceLanguage)
                 || Language.Hebrew.code.equals(product.targetLanguage))
                && !PurchaseType.isPurchased(LaunchApplication.getInstance(), product)) {
            // Unpurchased products with BiDi languages are hidden below API level 16.
            if (Build.VERSION.SDK_INT < 16) {
                return false;
            }
        }
        return true;
    }

    public static Catalog getInstance() {

        // The catalog is created with the application instance, so it holds no activity context.
        return instance == null ? (instance = new Catalog(LaunchApplication.getInstance())) : instance;
    }

    private void loadCatalog() throws IOException, JSONException {

        Resources res = context.getResources();
        JSONObject json =
            new JSONObject(
                AppUtils.readStream(res.openRawResource(
                        res.getIdentifier("catalog", "raw", context.getPackageName()))));
        // getString, getJSONObject and getJSONArray throw JSONException when a key is missing.
        // That makes id, brand, appstore_meta, locale, about, order and products required;
        // sdcard_bases_dir and generic_data are optional.
        catalogId = json.getString("id");
        brand     = json.getString("brand");
        sdcardBasesDir = json.optString("sdcard_bases_dir", null);
        genericData = json.optJSONObject("generic_data");
        // Promo settings come from generic_data when it has a "promo" entry, and otherwise from
        // the top level of the catalog.
        JSONObject promo = genericData.has("promo") ? genericData : json;
        TrialManager.getInstance().loadFromJson(promo.optJSONObject("promo"));
        appstoreMeta = json.getJSONObject("appstore_meta");
        locale       = json.getJSONObject("locale");
        about        = json.getJSONObject("about");
        order        = json.getJSONArray("order");
        JSONObject productsJson = json.getJSONObject("products");
        products = new ArrayList(productsJson.length());
        Iterator<String> i = productsJson.keys();
        while (i.hasNext()) {
            String id = i.next();
            products.add(new CatalogItem(id, productsJson.getJSONObject(id)));
        }
    }

    private void sortByOrder() throws JSONException {

        if (order != null) {
            // Walking "order" backwards and moving each match to index 0 leaves the listed
            // products at the front, in the listed order. Example: for [a,b,c,d] and order
            // ["c","a"], moving "a" gives [a,b,c,d], then moving "c" gives [c,a,b,d]. Keys with no
            // matching product are skipped.
            for (int i = order.length() - 1; i >= 0; --i) {
                CatalogItem orderedProduct = CatalogItem.fromKey(order.getString(i));
                // The match depends on CatalogItem equality between the item that fromKey builds
                // and the loaded product.
                if (products.contains(orderedProduct)) {
                    products.add(0, products.remove(products.indexOf(orderedProduct)));
                }
            }
        }
    }

    public final CatalogItem findProductById(String id) {

        for (Iterator i = products.iterator(); i.hasNext(); ) {
            CatalogItem product = (CatalogItem) i.next();
            if (product.id.equals(id)) {
                return product;
            }
        }
        return null;
    }

    public final String getProductKey(CatalogItem product) {

        // The "products" entry of "about" is a list of keys separated by ';'. If the entry is
        // missing, the method returns null.
        String productsString = about.has("products")
                                ? about.optString("products", null) : null;
        if (productsString == null) {
            return null;
        }
        String[] keys = productsString.split(";");
        // When there is only one key, it is returned for any product without checking the id.
        if (keys.length == 1) {
            return keys[0];
        }
        for (String k : keys) {
            // Matching is by substring, so the first key that contains the id wins. With
            // "x.basic;x.pro" and id "pro", the result is "x.pro". If no key matches, the first
            // key is returned.
            if (k.contains(product.id)) {
                return k;
            }
        }
        return keys[0];
    }

    public final String getLocalizedField(JSONObject json, String field) {

        // Uses the same fallback chain as localize, but checks each step for the field: a locale
        // block that lacks the field is skipped. The last step reads the field from the first
        // block and gives an empty string if it is missing there too.
        if (locale.optBoolean("use_system")) {
            String systemLocale = context.getString(R.string.locale);
            if (json.has(systemLocale)) {
                JSONObject j = json.optJSONObject(systemLocale);
                if (j.has(field)) {
                    return j.optString(field);
                }
            }
        }
        if (json.has(locale.optString("default"))) {
            JSONObject j = json.optJSONObject(locale.optString("default"));
            if (j.has(field)) {
                return j.optString(field);
            }
        }
        if (json.has("en")) {
            JSONObject j = json.optJSONObject("en");
            if (j.has(field)) {
                return j.optString(field);
            }
        }
        return json.optJSONObject(json.names().optString(0)).optString(field);
    }

    final ArrayList getProducts() {

        return products;
    }

    public final CatalogItem findProductByKey(String key) {
        // An empty or null key returns null without building the index.
        if (TextUtils.isEmpty(key)) return null;
        // building an index first time
        if (productIndex == null) {
            // Products whose ProductKeys key is empty are left out. When two products share a key,
            // the later one in the list replaces the earlier one.
            productIndex = new HashMap<String, CatalogItem>(products.size());
            for (CatalogItem product : (ArrayList<CatalogItem>) products) {
                String productKey = ProductKeys.getKey(product);
                if (!TextUtils.isEmpty(productKey)) {
                    productIndex.put(productKey, product);
                }
            }
        }
        return (CatalogItem)productIndex.get(key);
    }

    public final boolean hasSingleProduct() {

        return products.size() == 1;
    }

    public final ArrayList getVisibleProducts() {

        // Filtering works on a copy, so products keeps its catalog order; the copy is then sorted
        // with ProductComparator.
        ArrayList visibleProducts = new ArrayList(products);
        for (Iterator i = products.iterator(); i.hasNext(); ) {
            CatalogItem product = (CatalogItem) i.next();
            if (!isAvailable(product)) {
                visibleProducts.remove(product);
            }
        }
        Collections.sort(visibleProducts, productComparator);
        return visibleProducts;
    }
    /**
     * returns products whose "prc_id" field of "dict" section equals prcId
     * or whose alias equals prcId
     */
    public final LinkedList getProductsByPrcId(String prcId) {
        LinkedList ret = new LinkedList();
        for (Iterator i = products.iterator(); i.hasNext(); ) {
            CatalogItem product = (CatalogItem) i.next();
            // A product with no "prc_id" in its dict section compares against null, so it can
            // match only through its alias. The result keeps catalog order and is empty when
            // nothing matches.
            if (prcId.equals(product.getJson("dict").optString("prc_id", null)) || prcId.equals(ProductKeys.getAlias(product))) {
                ret.add(product);
            }
        }
        return ret;
    }

    public final String getBrand() {

        return brand;
    }

    public final String getSdcardBasesDir() {

        return sdcardBasesDir;
    }

    public final JSONObject getAppstoreMeta() {

        return appstoreMeta;
    }

    public final String getContainer() {

        return about.optString("container");
    }

    public final String getName() {

        return AppUtils.cleanText(localize(about.optJSONObject("name")));
    }

    public final String getWebUrl() {

        return localize(about.optJSONObject("web"));
    }

    public final String getDeveloperWebUrl() {

        return localize(about.optJSONObject("developer_web"));
    }

    public final String getSupportUrl() {

        return localize(about.optJSONObject("support"));
    }

    public final String getCopyright() {

        return AppUtils.cleanText(localize(about.optJSONObject("copyright")));
    }

    public final String getFaqUrl() {

        return localize(about.optJSONObject("faq"));
    }

    public final String getProvided() {

        return AppUtils.cleanText(localize(about.optJSONObject("provided")));
    }

    public final String getDefaultLocale() {

        return locale.optString("default");
    }

    public final JSONObject getGenericData() {

        return genericData;
    }
    public final String getCatalogId() {

        return catalogId;
    }

}
