package com.evrivo.wrappers.engine;

/**
 * The engine's current list. List 0 is the dictionary itself; any other list holds search
 * results.
 */
final class WordListImpl implements WordList {

    private final JNIEngine engine;

    WordListImpl(JNIEngine engine) {
        this.engine = engine;
    }

    /**
     * The title variant is the localized text index asked of the engine; the ui language is not
     * used, as the engine keeps one text per index.
     */
    @Override
    public final String getTitle(int uiLanguage, int variant) {
        return engine.getLocalizedText(engine.getEngineId(), variant);
    }

    @Override
    public final JNIEngine.eWordListType getType() {
        return engine.getCurrentWordList() == 0 ? JNIEngine.eWordListType.DICTIONARY : JNIEngine.eWordListType.REGULAR_SEARCH;
    }
}
