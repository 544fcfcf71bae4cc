package com.evrivo.morpho;

/**
 * A morphology entry: its text and its list type (-1 when the text is itself a language code).
 */
public final class MorphoItem {

    private final String text;
    private final int listType;

    public MorphoItem(String text, int listType) {
        this.text = text;
        this.listType = listType;
    }

    /**
     * The text is kept in one language, so the ui language does not change it.
     */
    public String getText(int uiLanguage) {
        return text;
    }

    public int getListType() {
        return listType;
    }
}
