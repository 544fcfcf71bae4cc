/*
 * Brand variant that stores a word and its secondary text together in the single Word history
 * column. encodeParts joins the two URL-encoded parts around a space-newline-space separator;
 * toContentValues and toWhereClause write and match that combined value, and readEntry splits it
 * back. It also adds a subject to send intents, uses its own morpho, menu and help texts, and
 * turns on full-text search, extra features, the reverse layout and a custom title.
 */
package com.evrivo.brand;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.mw.dictionaries.R;
import com.evrivo.core.WordItem;
import com.evrivo.core.history.HistoryEntry;
import com.evrivo.morpho.MorphoItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

public final class WahrigBrand extends DictionaryBrand {

    /**
     * Encode two Strings into one String.
     * Fill empty string to each part.
     */
    private static String encodeParts(String s1, String s2) {
        // URLEncoder turns spaces into + and newlines into %0A, so the separator cannot appear
        // inside an encoded part. For example, "a b" and null give "a+b \n " with an empty second
        // part.
        try {
            if (s1 == null) {
                s1 = "";
            }
            if (s2 == null) {
                s2 = "";
            }
            s1 = URLEncoder.encode(s1, "UTF-8") + " \n " + URLEncoder.encode(s2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s1;
    }

    /**
     * Decode the first part from one String encoded by {@link #encodeParts(String, String) }. 
     */
    private static String decodeFirstPart(String s) {
        // split drops trailing empty strings, so "a+b \n " yields one part. A value with no
        // separator also yields one part and is still URL-decoded, while a value with more than
        // two parts is returned unchanged.
        String[] parts = s.split(" \n ");
        try {
            switch(parts.length) {
            case 1:                                    
            case 2:
                return URLDecoder.decode(parts[0], "UTF-8");
            default:
                break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Decode the second part from one String encoded by {@link #encodeParts(String, String) }. 
     */
    private static String decodeSecondPart(String s) {
        String[] parts = s.split(" \n ");
        try {
            // Only a non-empty second part survives the split, so an empty or null secondary text
            // comes back as null.
            if (parts.length == 2) {
               return URLDecoder.decode(parts[1], "UTF-8");                                  
            }           
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ContentValues toContentValues(WordItem wi) {
        // Must encode exactly as toWhereClause does, or later lookups would not match the stored
        // rows.
        return buildWordValues(encodeParts(wi.getWord(), wi.getSecondaryText()), wi.getDictionaryInfo().getDirection().getLanguageCode(), wi.getListId());
    }

    @Override
    public Intent createSendIntent(Context context, String address) {
        Intent intent = super.createSendIntent(context, address);

        // A subject is added only when the address has no query part. If the package info lookup
        // fails, the intent is returned without a subject.
        if (!address.contains("?")) {
            try {
                String subj = context.getString(R.string.about_title_wahrig,
                        context.getString(R.string.shdd_about_name),
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                intent.putExtra(Intent.EXTRA_SUBJECT, subj);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return intent;
    }

    @Override
    public HistoryEntry readEntry(Cursor cursor) {
        HistoryEntry entry = null;
        try {
            String word = cursor.getString(cursor.getColumnIndex("Word"));
            int listId = cursor.getInt(cursor.getColumnIndex("ListId"));
            String languageCode = cursor.getString(cursor.getColumnIndex("language"));
            // Both parts are decoded from the same stored Word value; any exception makes the
            // method return null.
            final String decodedSecondPart = decodeSecondPart(word);
            entry = new HistoryEntry(decodeFirstPart(word), listId, languageCode, decodedSecondPart);
        } catch (Exception e) {
        }
        return entry;
    }

    @Override
    public String getMorphTitle(Context context, MorphoItem item) {
        // The item is not used: the title always wraps the fixed morpho title string, with the
        // German format chosen for a German default locale.
        int textId = Locale.getDefault().getLanguage().equals("de") ? R.string.shdd_translate_morph_title_lsch :
                R.string.shdd_translate_morph_title;

        String morphoTitle = context.getString(R.string.wahrig_morpho_title); 
        return context.getString(textId, morphoTitle);
    }

    @Override
    public Boolean hasExtraFeatures() {
        return true;
    }

    @Override
    public String getMenuTitle(Context context) {
        return context.getString(R.string.shdd_menu_dict_wahrig);
    }

    @Override
    public String toWhereClause(WordItem item) {
        // Encodes the word the same way as toContentValues, so the Word= comparison matches the
        // stored combined value.
        return buildWhereClause(encodeParts(item.getWord(), item.getSecondaryText()), item.getDictionaryInfo().getDirection().getLanguageCode(), item.getListId());
    }

    @Override
    public int getFullTextHelpResId() {
        return R.string.search_full_text_help_wahrig;
    }

    @Override
    public int getAnagramHelpResId() {
        return R.string.search_anagram_help_wahrig;
    }

    @Override
    public boolean hasFullTextSearch() {
        return true;
    }

    @Override
    public Boolean usesReverseLayout() {
        return true;
    }

    @Override
    public boolean usesCustomTitle() {
        return true;
    }

}
