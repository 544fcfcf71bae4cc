/*
 * Brand variant that keeps the base behaviour but changes three things: the info screen uses the
 * reverse layout, the subtitle comes from the dictionary's alternate list instead of its main
 * list, and two voice types get their own sound icons.
 */
package com.evrivo.brand;

import android.content.Context;
import android.text.TextUtils;

import com.mw.dictionaries.R;
import com.evrivo.core.Dictionary;
import com.evrivo.core.BuildIds;

public final class CambridgeBrand extends DictionaryBrand {

    @Override
    public int getInfoLayoutResId() {
        return R.layout.info_activity_reverse;
    }
    
    @Override
    public Boolean usesReverseLayout() {
        return true;
    }

    @Override
    public String getSubtitle(Dictionary dict, Context context) {
        final int lang = BuildIds.getUiLanguage();
        return dict.getAlternateList().getTitle(lang, 3);
    }

    @Override
    public String getSoundIconUrl(String voiceType) {
        // Cambridge uses different icons for different voice types:
        if (TextUtils.isEmpty(voiceType)) {
            // This branch runs first so that equals is never called on null. Null, empty and
            // unrecognised voice types all get the base icon.
            return super.getSoundIconUrl(voiceType);
        } else if (voiceType.equals("enUS")) {
            return "file:///android_asset/sound_en_us.png";
        } else if (voiceType.equals("enUK")) {
            return "file:///android_asset/sound_en_uk.png";
        }
        return super.getSoundIconUrl(voiceType);
    }

}
