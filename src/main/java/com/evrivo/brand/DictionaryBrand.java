/*
 * Holds the per-publisher behaviour of the app behind one process-wide instance. initialize reads
 * the publisher id once and picks a subclass, and callers then use getInstance to ask for titles,
 * resource ids, feature flags and history storage. Subclasses override only where their publisher
 * differs, so each default here applies to every brand that does not override it. toContentValues
 * writes the Word, ListId and language columns, and readEntry and toWhereClause read or match
 * those same columns, so an override of one must stay consistent with the others.
 */
package com.evrivo.brand;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.View;

import com.mw.dictionaries.AppUtils;
import com.mw.dictionaries.R;
import com.torvibex.dictionary.MorphoFormsActivity;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryController;
import com.evrivo.core.Language;
import com.evrivo.core.ListDirections;
import com.evrivo.core.BuildIds;
import com.evrivo.core.Publisher;
import com.evrivo.core.ThemeColors;
import com.evrivo.core.WordItem;
import com.evrivo.core.history.HistoryEntry;
import com.evrivo.core.loadbase.SizeFormatter;
import com.evrivo.morpho.MorphoItem;

import java.util.Calendar;

public class DictionaryBrand {

    /**
     * Null until initialize runs; getInstance returns this field as is.
     */
    private static DictionaryBrand instance = null;
    /**
     * Set together with instance on the first initialize call and kept for the rest of the
     * process.
     */
    protected static Publisher publisher;

    protected DictionaryBrand() {
    }

    /**
     * Get singleton {@link DictionaryBrand} by current dictionary.
     */
    public static DictionaryBrand getInstance() {
        // Returns null if initialize has not been called yet, so initialize must run before any
        // brand query.
        return instance;
    }

    public static void initialize(Context context) {
        // Only the first call chooses the brand; later calls, even with another context, change
        // nothing.
        if (instance == null) {
            publisher = Publisher.fromId(BuildIds.getPublisherId(context));
            switch (publisher) {
            case DUDEN:
                instance = new DudenBrand();
                break;
            case CAMBRIDGE:
                instance = new CambridgeBrand();
                break;
            // These three publisher constants fall through and share one subclass.
            case LANGENSCHEIDT:
            case BERLITZ:
            case MONDADORI:
                instance = new LangenscheidtBrand();
                break;
            case PONS:
                instance = new PonsBrand();
                break;
            case REDHOUSE:
                instance = new RedHouseBrand();
                break;
            case WAHRIG:
                instance = new WahrigBrand();
                break;
            // Any publisher without its own case uses the base defaults unchanged.
            default:
                instance = new DictionaryBrand();
                break;
            }
        }
    }

    static protected ContentValues buildWordValues(String word, String languageCode, int listId) {
        ContentValues values = new ContentValues();
        values.put("Word", word);
        values.put("ListId", listId);
        values.put("language", languageCode);
        // Stored in whole seconds: a clock reading of 1,700,000,000,123 ms gives 1,700,000,000.
        values.put("Time", System.currentTimeMillis() / 1000);

        return values;
    }

    public ContentValues toContentValues(WordItem wi) {
        // The language code comes from the item's dictionary direction, not from the word itself.
        return buildWordValues(wi.getWord(), wi.getDictionaryInfo().getDirection().getLanguageCode(), wi.getListId());
    }

    /**
     * Build ACTION_SENDTO intent for the given address.
     */
    public Intent createSendIntent(Context context, String address) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse(address));
    }

    public HistoryEntry readEntry(Cursor cursor) {
        HistoryEntry entry = null;
        // Any exception while reading the row is swallowed and the method returns null, so callers
        // must handle a null entry.
        try {
            String word = cursor.getString(cursor.getColumnIndex("Word"));
            int listId = cursor.getInt(cursor.getColumnIndex("ListId"));
            String languageCode = cursor.getString(cursor.getColumnIndex("language"));
            entry = new HistoryEntry(word, listId, languageCode);
        } catch (Exception e) {
        }
        return entry;
    }

    protected static CharSequence formatWordTitle(Context context, MorphoItem item) {
        final String text = item.getText(BuildIds.getUiLanguage());
        // A list type of -1 means the item text itself is taken as the language code; any other
        // list type is mapped to a language id through BuildIds.
        final Language lang = item.getListType() == -1 ? Language
                .fromCode(text) : Language.fromId(BuildIds.toLanguageId(item.getListType()));

        // The item text is also passed along as the third argument to getLanguageName.
        return AppUtils.getLanguageName(context, lang.nameKey, text);
    }

    public String getMorphTitle(Context context, MorphoItem item) {
        return context.getString(R.string.shdd_translate_morph_title, formatWordTitle(context, item));
    }

    public String getAudioModuleTitle(Context context, String languageCode, long sizeInBytes) {
        // The language name is resolved from the code, with the English language string passed
        // alongside, and the byte count is formatted for display.
        return context.getString(R.string.download_base_audio_module,
                AppUtils.getLanguageName(context, Language.fromCode(languageCode).nameKey, context.getString(R.string.lang_en)),
                SizeFormatter.format(sizeInBytes));
    }
    
    public String getFreeUntilText(Resources resources, Calendar expirationDate) {
        // Calendar.MONTH is zero-based and is used directly as the array index, so R.array.month
        // must list twelve names starting with January; a March date gives index 2.
        return resources.getString(R.string.free_until, Integer.valueOf(expirationDate.get(Calendar.DAY_OF_MONTH)),
                resources.getStringArray(R.array.month)[expirationDate.get(Calendar.MONTH)]);
    }

    /**
     * Get subtitle for specified dictionary in current localization.
     */
    public String getSubtitle(Dictionary dict, Context context) {
        final int lang = BuildIds.getUiLanguage();
        // The base brand titles the dictionary after its main list; some subclasses read the
        // alternate list instead.
        return dict.getMainList().getTitle(lang, 1);
    }
    
    public int getNewTagResId(Context context, Resources res) {        
        return AppUtils.getDrawableId(context, res, "tag_new");
    }

    public int getStateResId(Context context, Resources res, String moduleState) {
        // Resolves a drawable named state_ plus the state, so state "new" looks up state_new.
        // getIdentifier returns 0 when no such drawable exists.
        return res.getIdentifier("state_" + moduleState, "drawable", context.getPackageName());
    }

    public boolean supportsListType(int listType) {
        return true;
    }

    public boolean isMorphoAvailable(WordItem item, DictionaryController controller) {
        // Availability is decided by the forms activity from the controller's morpho data for this
        // item.
        return MorphoFormsActivity.hasMorphoForms(controller.getMorphoData(item), item);
    }

    public boolean isListAvailable(ListDirections list, int dir) {
        // No list direction is available unless a subclass overrides this.
        return false;
    }

    public Boolean hasExtraFeatures() {
        return false;
    }

    public String getMenuTitle(Context context) {
        return context.getString(R.string.shdd_menu_dict);
    }

    public String getFreeUntilSpecText(Resources resources, Calendar expirationDate) {
        // Takes the same day and month-name arguments as getFreeUntilText, but formats them with
        // the free_until_spec string.
        return resources.getString(R.string.free_until_spec, Integer.valueOf(expirationDate.get(Calendar.DAY_OF_MONTH)),
                resources.getStringArray(R.array.month)[expirationDate.get(Calendar.MONTH)]);
    }

    public String getAboutTitle(Context context) {
        return context.getString(R.string.shdd_about);
    }
    
    public int getFullTextHelpResId() {
    	return R.string.search_full_text_help;
    }

    public int getAnagramHelpResId() {
    	return R.string.search_anagram_help;
    }

    protected static String buildWhereClause(String word, String languageCode, int listId) {
        // Both values are quoted and escaped by sqlEscapeString, and a null word becomes an empty
        // string. The parentheses keep the OR grouped, because AND binds tighter. For example,
        // word "it's", list 5 and code "en" give Word= 'it''s' AND (ListId=5 OR language='en').
        return new StringBuilder()
            .append("Word= ")
            .append(DatabaseUtils.sqlEscapeString(word != null ? word : ""))
            .append(" AND ")
            .append("(")
            .append("ListId")
            .append("=")
            .append(listId)
            .append(" OR ")
            .append("language")
            .append("=")
            .append(DatabaseUtils.sqlEscapeString(languageCode))
            .append(")")
            .toString();
    }

    public String toWhereClause(WordItem item) {
        // Matches the same columns that toContentValues writes for the item.
        return buildWhereClause(item.getWord(), item.getDictionaryInfo().getDirection().getLanguageCode(), item.getListId());
    }

    public boolean hasFullTextSearch() {
    	return false;
    }

    public int getDataVersion() {
        return 124;
    }

    public Boolean usesReverseLayout() {
        return false;
    }

    public boolean usesCustomTitle() {
        return false;
    }

    public boolean showsTitleLogo() {
        return true;
    }

    public boolean showsHeader() {
        return true;
    }

    public void applyActivityTheme(Activity activity) {
    }

    /**
     * Get layout for the info activity.
     */
    public int getInfoLayoutResId() {
        return R.layout.info_activity;
    }

    public boolean showsInfoTabs() {
        return true;
    }

    /**
     * @return True if custom theme is used in the dictionary.
     */
    public final boolean hasCustomTheme() {
        // getThemeResId returns 0 for no theme, which is also what getIdentifier gives when a
        // named style is missing.
        return getThemeResId() != 0;
    }

    public int getThemeResId() {
        return 0;
    }

    public int getPanelColorResId() {
        return R.color.panel_bg_color_end;
    }

    public boolean showsPanelShadow() {
        return true;
    }

    public int getLogoResId() {
        return R.drawable.morpho;
    }

    public boolean showsLicenseBanner() {
        return true;
    }

    public boolean hasAudioPanel() {
        return false;
    }

    public boolean hasSwipeNavigation() {
        return false;
    }

    /**
     * Get icon URL in the assets for a voice type.
     * @param voiceType voice type name.
     * @return icon in file:///android_asset/ format.
     */
    public String getSoundIconUrl(String voiceType) {
        // Returns the same icon for every voice type, including null.
        return "file:///android_asset/sound.png";
    }

    public int getMinPanelHeight() {
        return 22;
    }
    
    public void applyWebTranslateBackground(Context context, View parentView, boolean isLoading) {
    	// The view is looked up on each call and skipped if the layout has no translate_web view.
    	View view = parentView.findViewById(R.id.translate_web);
    	
    	if (view!=null) {
	        view.setBackgroundColor(ThemeColors.getBackgroundColor(context));
    	}
    }
}
