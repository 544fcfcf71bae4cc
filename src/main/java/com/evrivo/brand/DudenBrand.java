/*
 * Brand variant whose look depends on the launch product id. isDudenEdition compares that id with
 * one fixed value, and the result decides the title logo, extra features, the loading web
 * background and the license banner. The theme, panel colour and logo resources are looked up by
 * names built from the product id. Both expiry texts show the day before the given expiration
 * date, and a list direction is available unless it is disabled or hidden.
 */
package com.evrivo.brand;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.mw.dictionaries.R;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.TranslateActivity;
import com.evrivo.core.ListDirections;
import com.evrivo.core.loadbase.SizeFormatter;

import java.util.Calendar;

public final class DudenBrand extends DictionaryBrand {

    @Override
    public String getAudioModuleTitle(Context context, String languageCode, long sizeInBytes) {
        return context.getString(R.string.download_base_audio_module_duden, SizeFormatter.format(sizeInBytes));
    }

    private static Calendar getPreviousDay(Calendar expirationDate) {
        // Works on a clone so the caller's Calendar is not moved. add rolls across month and year
        // ends, so the first day of a month gives the last day of the previous month.
        expirationDate = (Calendar) expirationDate.clone();
        expirationDate.add(Calendar.DATE, -1);
        return expirationDate;
    }

    @Override
    public String getFreeUntilText(Resources resources, Calendar expirationDate) {
        return super.getFreeUntilText(resources, getPreviousDay(expirationDate));
    }

    public static boolean isDudenEdition() {
        final String productId = LaunchApplication.getLaunchParameters().productId;
        // Written as constant.equals, so a null product id yields false instead of throwing.
        return "9105".equals(productId);
    }

    @Override
    public void applyActivityTheme(Activity activity) {
        // Set buttons visibility and title logo according to the edition:
        final Resources res = activity.getResources();
        final ImageView imgTitle = (ImageView) activity.findViewById(R.id.title_logo);
        // Nothing changes on screens that have no title logo view.
        if (imgTitle != null) {
            if (activity instanceof TranslateActivity) {
                final TranslateActivity translate = (TranslateActivity) activity;
                // In morpho mode the buttons are made INVISIBLE, which keeps their space in the
                // layout, and the morpho logo is shown only in the matching edition.
                activity.findViewById(res.getIdentifier("buttons_layout", "id", activity.getPackageName())).setVisibility(translate.isMorphoMode() ? View.INVISIBLE : View.VISIBLE);
                imgTitle.setImageResource(res.getIdentifier(isDudenEdition() && translate.isMorphoMode() ? "logo_duden_morphomagics" : "logo_duden", "drawable", activity.getPackageName()));
            } else {
                imgTitle.setImageResource(res.getIdentifier("logo_duden", "drawable", activity.getPackageName()));
            }
            imgTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applyWebTranslateBackground(Context context, View parentView, boolean isLoading) {

        // The web view is painted white only while loading in the matching edition; in every other
        // case the base theme colour applies.
        if (isLoading && isDudenEdition() && parentView.findViewById(R.id.translate_web) != null) {
            parentView.findViewById(R.id.translate_web).setBackgroundColor(Color.WHITE);
        } else {
            super.applyWebTranslateBackground(context, parentView, isLoading);
        }
    }

    @Override
    public boolean isListAvailable(ListDirections list, int direction) {
        // Unlike the base, which always returns false, a direction is available when it is in
        // neither the disabled nor the hidden set.
        return !list.getDisabledDirections().contains(direction) && !list.getHiddenDirections().contains(direction);
    }

    @Override
    public Boolean hasExtraFeatures() {
        return isDudenEdition();
    }

    @Override
    public String getFreeUntilSpecText(Resources resources, Calendar expirationDate) {
        expirationDate = getPreviousDay(expirationDate);
        // The month is shifted from Calendar's zero-based value to the range 1 to 12 and passed
        // with the day and year as numbers, not as a month name.
        return resources.getString(R.string.free_until_spec, Integer.valueOf(expirationDate.get(Calendar.DAY_OF_MONTH)),
                Integer.valueOf(expirationDate.get(Calendar.MONTH) + 1), Integer.valueOf(expirationDate.get(Calendar.YEAR)));
    }

    @Override
    public String getAboutTitle(Context context) {
        return "Softwareinfo";
    }

    @Override
    public boolean showsTitleLogo() {
        return isDudenEdition();
    }

    @Override
    public int getThemeResId() {
        // The style name is built from the product id, so id P gives Duden_P_Theme. If no such
        // style exists the result is 0 and hasCustomTheme reports false.
        return LaunchApplication.getInstance().getResources().getIdentifier(
                "Duden_" + LaunchApplication.getLaunchParameters().productId + "_Theme", "style",
                LaunchApplication.getInstance().getPackageName());
    }

    @Override
    public int getPanelColorResId() {
        // Resolved by name for each product id; the result is 0 if no such colour is defined.
        return LaunchApplication.getInstance().getResources().getIdentifier(
                "panel_color_duden_" + LaunchApplication.getLaunchParameters().productId, "color",
                LaunchApplication.getInstance().getPackageName());
    }

    @Override
    public int getLogoResId() {
        int logoResId = 0;
        if (isDudenEdition()) {
            logoResId = LaunchApplication.getInstance().getResources().getIdentifier("logo_duden_morphomagics", "drawable",
                    LaunchApplication.getInstance().getPackageName());
        }
        // Falls back to the base logo outside the edition or when the drawable is missing.
        return (logoResId != 0) ? logoResId : super.getLogoResId();
    }

    @Override
    public int getDataVersion() {
        return 105;
    }

    @Override
    public int getMinPanelHeight() {
        return 20;
    }

    @Override
    public boolean showsLicenseBanner() {
        return !isDudenEdition();
    }

}
