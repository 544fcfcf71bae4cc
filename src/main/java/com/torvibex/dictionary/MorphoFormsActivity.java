package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Bundle;

import com.evrivo.core.WordItem;

import java.util.Collection;

/**
 * Table of the inflected forms of an entry.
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
        throw new UnsupportedOperationException("not written yet");
    }
}
