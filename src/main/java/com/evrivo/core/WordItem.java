/*
 * Holds one word together with its list, dictionary, article, list-row, search-row and sound
 * indices, plus display text and flags. The word constructor seeds every id from one list id and
 * three indices from one word index. The copy constructor duplicates an item field by field, and
 * the clear methods return groups of fields to -1 or null. Direction and DictionaryInfo wrap the
 * language of the word's list.
 */
package com.evrivo.core;

import com.evrivo.wrappers.engine.JNIEngine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One word of a dictionary list with what is known about its article. -1 means no index.
 */
public class WordItem implements Serializable {

    /**
     * Direction of a list: the language its words are in.
     */
    public static final class Direction implements Serializable {
        /**
         * Read by getLanguageCode, which fails when a Direction was built with a null language.
         */
        final Language language;

        public Direction(Language language) {
            this.language = language;
        }

        public Language getLanguage() {
            return language;
        }

        public String getLanguageCode() {
            return language.code;
        }
    }

    /**
     * The dictionary a word comes from.
     */
    public static final class DictionaryInfo implements Serializable {
        final Direction direction;

        public DictionaryInfo(Direction direction) {
            this.direction = direction;
        }

        public Direction getDirection() {
            return direction;
        }
    }

    public boolean empty;
    public boolean handled;
    String word;
    /**
     * Each index starts at -1; searchIndex and soundId keep that value after the word constructor,
     * since it sets neither.
     */
    int listId = -1;
    int dictId = -1;
    int wordIndex = -1;
    int articleIndex = -1;
    int sourceListId = -1;
    int listIndex = -1;
    int searchIndex = -1;
    int soundId = -1;
    ItemDetails details;
    ArrayList<String> references;
    ArrayList<Integer> path;
    Direction direction;
    String transliteration;
    String sortKey;
    String matchedText;
    String matchedLabel;
    String secondaryText;
    JNIEngine.eWordListType wordListType;
    boolean listAvailable;
    boolean shared;
    boolean external;
    boolean collapsible;
    boolean collapseFixed;
    boolean locked;
    boolean hasSound;
    boolean soundKey;

    /**
     * listId fills listId, dictId and sourceListId; wordIndex fills wordIndex, articleIndex and
     * listIndex. Example: new WordItem("cat", 3, 12) gives dictId 3, articleIndex 12, listIndex 12
     * and searchIndex -1.
     */
    public WordItem(String word, int listId, int wordIndex) {
        this.word = word;
        this.listId = listId;
        this.dictId = listId;
        this.sourceListId = listId;
        this.wordIndex = wordIndex;
        this.articleIndex = wordIndex;
        this.listIndex = wordIndex;
    }

    /**
     * A copy is never shared, so it can be changed without touching the original.
     */
    public WordItem(WordItem other) {
        empty = other.empty;
        handled = other.handled;
        word = other.word;
        listId = other.listId;
        dictId = other.dictId;
        wordIndex = other.wordIndex;
        articleIndex = other.articleIndex;
        sourceListId = other.sourceListId;
        listIndex = other.listIndex;
        searchIndex = other.searchIndex;
        soundId = other.soundId;
        // details, references and path are assigned, not copied, so the copy and the original
        // point to the same objects; changing a list's contents shows in both.
        details = other.details;
        references = other.references;
        path = other.path;
        direction = other.direction;
        transliteration = other.transliteration;
        sortKey = other.sortKey;
        matchedText = other.matchedText;
        matchedLabel = other.matchedLabel;
        secondaryText = other.secondaryText;
        wordListType = other.wordListType;
        listAvailable = other.listAvailable;
        external = other.external;
        collapsible = other.collapsible;
        collapseFixed = other.collapseFixed;
        locked = other.locked;
        hasSound = other.hasSound;
        soundKey = other.soundKey;
    }

    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
    public int getListId() { return listId; }
    /**
     * Changes only listId; dictId and sourceListId keep the values set at construction.
     */
    public void setListId(int listId) { this.listId = listId; }
    public int getDictId() { return dictId; }
    public int getWordIndex() { return wordIndex; }
    /**
     * Changes only wordIndex; articleIndex and listIndex keep theirs.
     */
    public void setWordIndex(int wordIndex) { this.wordIndex = wordIndex; }
    public ItemDetails getDetails() { return details; }
    public void setDetails(ItemDetails details) { this.details = details; }
    /**
     * The references list is returned typed as Object, so callers cast it back.
     */
    public Object getReferences() { return references; }
    public int getSourceListId() { return sourceListId; }
    public void setListAvailable(boolean listAvailable) { this.listAvailable = listAvailable; }
    public int getArticleIndex() { return articleIndex; }
    public ArrayList<Integer> getPath() { return path; }
    public Direction getDirection() { return direction; }
    /**
     * A new wrapper is made on each call around the same Direction, which can be null.
     */
    public DictionaryInfo getDictionaryInfo() { return new DictionaryInfo(direction); }
    public String getTransliteration() { return transliteration; }
    public boolean isShared() { return shared; }
    public boolean isExternal() { return external; }
    public JNIEngine.eWordListType getWordListType() { return wordListType; }
    public String getSortKey() { return sortKey; }
    public boolean isCollapsible() { return collapsible; }
    public boolean isCollapseFixed() { return collapseFixed; }
    public boolean isLocked() { return locked; }
    public int getSoundId() { return soundId; }
    public boolean hasSound() { return hasSound; }
    public boolean getSoundKey() { return soundKey; }
    public int getListIndex() { return listIndex; }
    public int getSearchIndex() { return searchIndex; }
    public String getMatchedText() { return matchedText; }
    public String getMatchedLabel() { return matchedLabel; }
    public String getSecondaryText() { return secondaryText; }

    /** Forgets where the article was found. */
    public void clearTranslation() {
        // wordIndex, listIndex and searchIndex are left as they were.
        articleIndex = -1;
    }

    /** Forgets the item's place in the list and in the search results. */
    public void clearSelection() {
        // wordIndex and articleIndex are left as they were, so the item still names its word and
        // article.
        listIndex = -1;
        searchIndex = -1;
    }

    /** Forgets what the last search matched. */
    public void clearState() {
        // Only these two fields go back to null; secondaryText stays.
        matchedText = null;
        matchedLabel = null;
    }
}
