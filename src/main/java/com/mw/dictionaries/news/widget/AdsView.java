package com.mw.dictionaries.news.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvibex.component.news.BannerStorage;

/**
 * Shows the active banner's text above the news list; a click opens the banner's address.
 * Without a banner it is empty and gone.
 */
public final class AdsView extends TextView implements View.OnClickListener {
    private BannerStorage.Banner banner;

    public AdsView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public final void setBanner(BannerStorage.Banner banner) {
        this.banner = banner;
        setText(banner != null ? banner.text : "");
        setVisibility(banner != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onClick(View v) {
        if (banner == null || banner.url == null) {
            return;
        }
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // nothing can show the link
        }
    }
}
