/*
 * Brand variant that reports morpho forms as never available, whatever the word or controller.
 */
package com.evrivo.brand;

import com.evrivo.core.DictionaryController;
import com.evrivo.core.WordItem;

public final class RedHouseBrand extends DictionaryBrand {

    @Override
    public boolean isMorphoAvailable(WordItem item, DictionaryController ctrl) {
        return false;
    }

}
