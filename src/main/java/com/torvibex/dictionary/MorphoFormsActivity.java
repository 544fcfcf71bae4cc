package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrivo.core.WordItem;

import java.util.Collection;
import java.util.List;

/**
 * The inflected forms of an entry ("item"): the controller finds them as the entry's entries in
 * the linked dictionaries, and the first is opened as a forms article (TranslateActivity in
 * morpho mode, type 102), as a morphology link of an article would open it.
 */
public class MorphoFormsActivity extends Activity {

    /**
     * An entry has forms when it is a real entry and the controller found morphology data for it
     * (an empty collection counts as none).
     */
    public static boolean hasMorphoForms(Object morphoData, WordItem item) {
        if (item == null || item.empty || morphoData == null) {
            return false;
        }
        return !(morphoData instanceof Collection) || !((Collection) morphoData).isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WordItem item = (WordItem) getIntent().getSerializableExtra("item");
        final List forms = (List) ((LaunchApplication) getApplication()).getController(this).getMorphoData(item);
        if (hasMorphoForms(forms, item)) {
            startActivity(new Intent(this, TranslateActivity.class)
                    .putExtra("mode", ViewMode.MORPHO)
                    .putExtra("type", 102)
                    .putExtra("item", (WordItem) forms.get(0)));
        }
        finish();
    }
}
