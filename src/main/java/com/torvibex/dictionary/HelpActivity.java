/*
 * Shows the help for one special search. It turns the "type" extra into a SearchType, maps that to
 * a string resource and renders the string as HTML in the help view.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.evrivo.brand.DictionaryBrand;
import com.evrivo.core.search.SearchType;
import com.mw.dictionaries.R;

/**
 * Help for one special search; the "type" extra holds the SearchType name.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_help);
        // Enum.valueOf throws IllegalArgumentException for a name that isn't a SearchType and
        // NullPointerException when the extra is missing.
        final SearchType type = SearchType.valueOf(getIntent().getStringExtra("type"));
        final TextView text = (TextView) findViewById(R.id.help_text);
        text.setText(Html.fromHtml(getString(getHelpResId(type))));
    }

    private static int getHelpResId(SearchType type) {
        int resId;
        // SEARCH_TYPE_CASES maps the type's ordinal to a case number, the same table
        // DictionaryActivity uses for the dialog titles. Full-text and anagram help come from the
        // brand, and the other searches use fixed app strings. Any type without a case gets the
        // default help.
        switch (SearchModeMap.SEARCH_TYPE_CASES[type.ordinal()]) {
            case 2:
                resId = DictionaryBrand.getInstance().getFullTextHelpResId();
                break;
            case 3:
                resId = DictionaryBrand.getInstance().getAnagramHelpResId();
                break;
            case 4:
                resId = R.string.search_spelling_help;
                break;
            case 5:
                resId = R.string.search_wildcard_help;
                break;
            case 6:
                resId = R.string.search_fuzzy_help;
                break;
            default:
                resId = R.string.search_default_help;
                break;
        }
        return resId;
    }
}
