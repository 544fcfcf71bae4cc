/*
 * Changes only the morpho title: with a German default locale the word title is formatted into a
 * separate string resource, otherwise the base title is used.
 */
package com.evrivo.brand;

import android.content.Context;

import com.mw.dictionaries.R;
import com.evrivo.morpho.MorphoItem;

import java.util.Locale;

public final class LangenscheidtBrand extends DictionaryBrand {

    @Override
    public String getMorphTitle(Context context, MorphoItem item) {
        if (Locale.getDefault().getLanguage().equals("de")) {
            return context.getString(R.string.shdd_translate_morph_title_lsch, formatWordTitle(context, item));
        } else {
            return super.getMorphTitle(context, item);
        }
    }

}
