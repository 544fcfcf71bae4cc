package com.evrivo.core;

import android.content.Context;

import com.evrivo.core.loadbase.LoadBaseItem;
import com.evrivo.core.loadbase.LoadBaseManager;
import com.evrivo.core.loadbase.LoadBaseType;
import com.evrivo.errors.DictionaryEngineException;
import com.evrivo.errors.WordLookupException;
import com.evrivo.sound.SoundSource;
import com.evrivo.wrappers.engine.AlphabetType;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.WordList;

import java.util.ArrayList;
import java.util.List;

/**
 * One opened base seen through its engine. Lists are selected on the engine, so every call reads
 * the list selected last.
 */
public final class Dictionary {
    final Context context;
    final JNIEngine engine;
    ArrayList<Integer> path;

    public Dictionary(Context context, JNIEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    public String buildWildcardPattern(String text, int options) {
        return engine.prepareWildCardQuery(text, options);
    }

    public int searchWildcard(String pattern) {
        return engine.wildCardSearch(pattern);
    }

    public int searchFuzzy(String text) {
        return engine.fuzzySearch(text);
    }

    public int searchAnagram(String text) {
        return engine.anagramSearch(text);
    }

    public int searchSpelling(String text) {
        return engine.spellingSearch(text);
    }

    public int searchFullText(String text) {
        return engine.fullTextSearch(text);
    }

    public void clearSearch() {
        engine.resetSearch();
    }

    /**
     * The first installed sound base of the product (an SDC base the engine reads); null while
     * none is installed. Sound bases come from the SOUND load-base items.
     */
    public SoundSource getSoundSource() {
        for (Object item : LoadBaseManager.getInstance(context).getItems(LoadBaseType.SOUND)) {
            if (((LoadBaseItem) item).isInstalled(context)) {
                return new SoundSource(SoundSource.SourceType.SDC, ((LoadBaseItem) item).file);
            }
        }
        return null;
    }

    public SoundSource getSoundSource(int dictId) {
        activate(dictId);
        return getSoundSource();
    }

    public void activate(int listId) {
        engine.selectWordlist(listId);
    }

    public void select(int index) {
        engine.selectWordlist(index);
    }

    public void selectList(int index) {
        engine.selectWordlist(index);
    }

    public int getSelection() {
        return engine.getCurrentWordList();
    }

    public int getCurrentList() {
        return engine.getCurrentWordList();
    }

    public int getListCount() {
        return engine.getListCount();
    }

    /**
     * Drops the article of the previous translation.
     */
    public void refresh() {
        engine.clearTranslate();
    }

    public int getMode() {
        return engine.getRegistrationMode();
    }

    public void setMode(int mode) {
        engine.setRegistrationMode(mode);
    }

    /**
     * Keeps the hierarchy path of the word to open; getCurrentPath reads it back until the next one.
     */
    public void setPath(List path) {
        this.path = new ArrayList<Integer>(path);
    }

    public ArrayList<Integer> getCurrentPath() {
        return path != null ? path : engine.getCurrentPath();
    }

    /**
     * Selects the list and gives the main-list index of its entry at pos; a search list's entries
     * lead back to the main list the same way.
     */
    public int openListItem(int dictId, int pos, int searchMode) {
        engine.selectWordlist(dictId);
        return engine.getRealGlobalIndex(pos);
    }

    /**
     * The word at an index of the selected list.
     */
    public String getWord(int index) {
        return engine.wordAt(index, engine.getCurrentWordList());
    }

    public WordItem getWordItem(String word, boolean shared) {
        return getWordItem(word, findExactWord(word), shared);
    }

    /**
     * An item at an index of the selected list, kept with the list and main-list index of its
     * word; an index of -1 gives an item that opens nothing. The engine tells which entries its
     * registration mode locks.
     */
    public WordItem getWordItem(String word, int index, boolean shared) {
        int list = getCurrentList();
        WordItem item = new WordItem(word, index == -1 ? list : engine.getRealListIndex(index), index == -1 ? -1 : engine.getRealGlobalIndex(index));
        item.dictId = list;
        item.listIndex = index;
        item.searchIndex = index;
        item.shared = shared;
        item.wordListType = getWordListType();
        item.direction = new WordItem.Direction(Language.fromId(engine.getLanguageFrom()));
        item.locked = engine.isWordLocked(item.wordIndex);
        return item;
    }

    /**
     * Starts the translation of an article; the engine hands it back through its handler.
     */
    public void translate(int index) {
        engine.translateWord(index);
    }

    public int findWordIndex(String word) {
        return engine.getWordIndexByText(word);
    }

    public int findExactWord(String word) {
        return engine.getWordIndexByText(word);
    }

    /**
     * The word's index found by its sort key, else by the word itself; -1 when neither is listed.
     */
    public int findWord(String sortKey, String word) {
        int index = findExactWord(sortKey);
        return index != -1 ? index : findExactWord(word);
    }

    /**
     * The row typing scrolls to: the word, else the nearest word; -1 for an empty list.
     */
    public int findMatchIndex(String word) {
        return engine.findScrollIndex(engine.getCurrentWordList(), word);
    }

    /**
     * The most similar word of the selected list; approximate unless it is the word itself.
     */
    public SearchResult lookupEntry(String word) {
        int position = engine.getMostSimilarWordIndex(word);
        return new SearchResult(position, position == -1 || engine.getWordIndexByText(word) != position);
    }

    /**
     * Where the word's article lies (its main-list index); -1 when the selected list has no such
     * word.
     */
    public ItemDetails getDetails(String word) throws WordLookupException, DictionaryEngineException {
        ItemDetails details = new ItemDetails();
        details.index = findExactWord(word);
        details.articleIndex = details.index == -1 ? -1 : engine.getRealGlobalIndex(details.index);
        return details;
    }

    public AlphabetType getAlphabet(int listId) {
        return engine.getAlphabetType(listId);
    }

    public WordList getMainList() {
        return engine.createWordList();
    }

    /**
     * A plain base has one direction, so its alternate list is the main one.
     */
    public WordList getAlternateList() {
        return getMainList();
    }

    public JNIEngine.eWordListType getWordListType() {
        return engine.createWordList().getType();
    }

    public int getWordCount() {
        return engine.getWordCount();
    }

    /**
     * Typing finds words only in a sorted list.
     */
    public boolean isSearchEnabled() {
        return engine.isListSorted(engine.getCurrentWordList());
    }

    public void close() {
        engine.closeEngine();
    }
}
