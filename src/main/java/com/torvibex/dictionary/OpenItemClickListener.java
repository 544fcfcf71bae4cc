package com.torvibex.dictionary;

import android.content.DialogInterface;

import com.evrivo.core.DictionaryUtils;

import java.util.ArrayList;

final class OpenItemClickListener implements DialogInterface.OnClickListener {

    final DictionaryActivity activity;
    final ArrayList items;

    OpenItemClickListener(DictionaryActivity dictionaryActivity, ArrayList items) {
        activity = dictionaryActivity;
        this.items = items;
    }

    /**
     * The chosen row (which) indexes items, so rows must follow list order and each item must be
     * a String link.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
        DictionaryUtils.openLink(activity, (String) items.get(which));
    }
}
