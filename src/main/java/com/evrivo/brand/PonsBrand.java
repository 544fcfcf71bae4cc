/*
 * Brand variant with a fixed white theme and no header, info tabs or panel shadow. It adds an
 * audio panel and swipe navigation, and uses a single sound icon for every voice type.
 */
package com.evrivo.brand;

import android.content.Context;
import android.content.res.Resources;

import com.mw.dictionaries.R;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.BuildIds;
import com.evrivo.wrappers.engine.JNIEngine;

final class PonsBrand extends DictionaryBrand {

    @Override
    public boolean supportsListType(int listType) {
        // Two fixed list type numbers are rejected; every other type is supported.
        return listType != 771 && listType != 776;
    }

    @Override
    public int getStateResId(Context context, Resources res, String moduleState) {
        if ("new".equals(moduleState)) {
            // The language is read from the app's locale string resource, not the system locale.
            // The English drawable is looked up by name, while the other case uses a compile-time
            // id.
            return "en".equals(context.getString(R.string.locale)) ?
                    res.getIdentifier("state_new_en", "drawable", context.getPackageName()) : R.drawable.state_new;

        } else {
            return super.getStateResId(context, res, moduleState);
        }
    }

    @Override
    public int getNewTagResId(Context context, Resources res) {
        return "en".equals(context.getString(R.string.locale)) ? R.drawable.tag_new_en : R.drawable.tag_new_de;
    }

    @Override
    public String getSubtitle(Dictionary dict, Context context) {
        // The alternate list is used only when the main list is hidden and the product id matches
        // this literal; otherwise the main list title from the base is used.
        if (dict.getMainList().getType() == JNIEngine.eWordListType.HIDDEN && "10021".equals(LaunchApplication.getLaunchParameters().productId)) {
            return dict.getAlternateList().getTitle(BuildIds.getUiLanguage(), 3);
        } else {
            return super.getSubtitle(dict, context);
        }
    }

    @Override
    public boolean showsHeader() {
        return false;
    }

    @Override
    public boolean showsInfoTabs() {
        return false;
    }

    @Override
    public int getThemeResId() {
        return R.style.Theme_White;
    }

    @Override
    public boolean showsPanelShadow() {
        return false;
    }

    @Override
    public boolean hasAudioPanel() {
        return true;
    }

    @Override
    public String getSoundIconUrl(String voiceType) {
        return "file:///android_asset/sound_green.png";
    }

    @Override
    public boolean hasSwipeNavigation() {
        return true;
    }

}
