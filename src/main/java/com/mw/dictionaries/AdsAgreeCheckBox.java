package com.mw.dictionaries;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The settings screen's agreement to news and ads: shows what isAdsAgreed reads and stores each
 * change under the same preference.
 */
public final class AdsAgreeCheckBox extends CheckBox implements CompoundButton.OnCheckedChangeListener {

    public AdsAgreeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(SettingsActivity.isAdsAgreed(context));
        setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        getContext().getSharedPreferences("mcontainer_settings_preference_name", Context.MODE_PRIVATE).edit()
                .putBoolean("preference_ads_agree", isChecked).commit();
    }
}
