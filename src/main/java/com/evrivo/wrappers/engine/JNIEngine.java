/*
 * Wraps one Native engine object and forwards nearly every call to it, passing the value of that
 * object's getId() so each request acts on this wrapper's dictionary instance. A dictionary is
 * opened with openDictionary and released with closeEngine, and the methods in between query
 * words, lists, searches, pictures and sounds. The wrapper adds little logic of its own. It builds
 * a scaled drawable from picture bytes, adds trailing slashes to paths before opening, turns a
 * nonzero open result into an exception, and maps alphabet codes to AlphabetType. Word lists and
 * iterators created here hold a reference back to this wrapper.
 */
package com.evrivo.wrappers.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.evrivo.jni.engine.Native;

import java.util.ArrayList;
import java.util.LinkedList;

public final class JNIEngine {

    /**
     * Kind of a word list: the dictionary's own list, a list of search results, or a list kept
     * out of view.
     */
    public enum eWordListType {
        DICTIONARY,
        REGULAR_SEARCH,
        HIDDEN
    }

    /**
     * The wrapper's only state: the native object whose id is passed to most calls, so every
     * method in this class depends on it.
     */
    Native engine;

    /**
     * Each wrapper creates its own Native object.
     */
    public JNIEngine() {
        if (engine == null) {
            engine = new Native();
        }
    }

    public final boolean switchCurrentDirection() {
        return engine.switchCurrentDirection(engine.getId());
    }

    public final int getRegistrationMode() {
        return engine.getRegistrationMode(engine.getId());
    }

    public final boolean switchDirection(final String text) {
        return engine.switchDirection(engine.getId(),text);
    }

    public final void clearTranslate() {
        engine.clearTranslate(engine.getId());
    }

    public final int getLanguageFrom() {
        return engine.getLanguageFrom(engine.getId());
    }

    public final boolean isWordLocked(final int globalIndex) {
        return engine.isWordLocked(engine.getId(), globalIndex);
    }

    public final void translateWord(final int globalIndex) {
        engine.translateWord(engine.getId(), globalIndex);
    }

    public final ArrayList getStyleInfo() {
        return engine.getStyleInfo(engine.getId());
    }

    public final ArrayList getCurrentPath() {
        return engine.getCurrentPath(engine.getId());
    }

    public final LinkedList tokenizeString(final String text) {
        return engine.tokenizeStringByDatabaseDelims(engine.getId(), text);
    }

    /**
     * Returns null when the engine has no picture bytes; otherwise decodes them and scales to a
     * square of scale times the limit, whatever the original aspect ratio. Example: a 120x80
     * picture with maxSize 200 and scale 1.5 fits, so the limit becomes 120 and the result is
     * 180x180; a 300x100 picture with maxSize 200 and scale 1 becomes 200x200.
     */
    public final BitmapDrawable loadWordPicture(int index, int maxSize, float scale) {
        byte[] picture = engine.getWordPicture(engine.getId(), index, 100);
        if (picture == null)
            return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        // pictures that already fit keep their own width, larger ones are limited to maxSize
        if (bitmap.getWidth() <= maxSize && bitmap.getHeight() <= maxSize)
            maxSize = bitmap.getWidth();
        // The cast truncates, so scale 1.5 with a limit of 101 gives 151, not 152.
        int size = (int) (scale * maxSize);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        // The unscaled bitmap is released right away because only the scaled copy leaves this
        // method; a bitmap that is already the target size comes back as the same object.
        if (scaledBitmap != bitmap)
            bitmap.recycle();
        return new BitmapDrawable(scaledBitmap);
    }

    /**
     * Makes the same native request as loadWordPicture with the same fixed 100 argument, but hands
     * back the raw bytes undecoded.
     */
    public final byte[] getWordPicture(final int index) {
        return engine.getWordPicture(engine.getId(), index, 100);
    }

    public final int getCurrentWordPictureIndex() {
        return engine.getCurrentWordPictureIndex(engine.getId());
    }

    public final int getRealVariantIndexByTypeVariant(int typevariant) {
        return engine.getRealVariantIndexByTypeVariant(engine.getId(), typevariant);
    }

    public final int getCurrentWordSoundIndex() {
        return engine.getCurrentWordSoundIndex(engine.getId());
    }

    /**
     * The two values between the index and the variant index are fixed at 1 and -1 for every call
     * from this wrapper.
     */
    public final int playSoundByIndex(int index, int variantIndex) {
        return engine.playSoundByIndex(engine.getId(), index, 1, -1, variantIndex);
    }

    public final int getSoundIndexByText(final String text) {
        return engine.getSoundIndexByText(engine.getId(), text);
    }

    public final boolean playSoundByText(final String text) {
        return engine.PlaySoundByText(engine.getId(), text);
    }

    public final boolean hasSound(final String text) {
        return engine.IsWordHasSound(engine.getId(), text);
    }

    public final int getListCount() {
        return engine.getNumberOfList(engine.getId());
    }

    public final boolean isSeparator(int index) {
        return engine.isSeparator(engine.getId(), index);
    }

    /**
     * Unlike most methods, this one passes no engine id and hands the buffer and size straight to
     * the native object.
     */
    public final void setSpeexBuffer(byte[] buffer, int size) {
        engine.setSpeexBuffer(buffer, size);
    }

    public final int getCurrentWordList() {
        return engine.getCurrentWordList(engine.getId());
    }

    public final int getRealGlobalIndex(final int listIndex) {
        return engine.getRealGlobalIndex(engine.getId(), listIndex);
    }

    public final int getRealListIndex(final int listIndex) {
        return engine.getRealListIndex(engine.getId(), listIndex);
    }

    /**
     * The native call returns an int code, which AlphabetType.fromValue converts; the text-based
     * variant below does the same.
     */
    public final AlphabetType getAlphabetType(final int index) {
        return AlphabetType.fromValue(engine.getAlphabetType(engine.getId(), index));
    }

    public final AlphabetType getAlphabetTypeByText(final String text) {
        return AlphabetType.fromValue(engine.getAlphabetTypeByText(engine.getId(), text));
    }

    public final int selectWordlist(final int index) {
        return engine.setCurrentWordlist(engine.getId(), index);
    }

    public final int selectCatalog(final int catalogIndex) {
        return engine.setCatalog(engine.getId(), catalogIndex);
    }

    public final void resetSearch() {
        engine.resetSearch(engine.getId());
    }

    /**
     * Fuzzy, full-text and wildcard searches all pass the fixed 400 argument (fuzzy also passes
     * 0), while spelling and anagram searches send only the text; each returns the native int
     * result unchanged.
     */
    public final int fuzzySearch(final String text) {
        return engine.doFuzzySearch(engine.getId(), text, 400, 0);
    }

    public final int fullTextSearch(final String text) {
        return engine.doFullTextSearch(engine.getId(), text, 400);
    }

    public final int wildCardSearch(final String text) {
        return engine.doWildCardSearch(engine.getId(), text, 400);
    }

    public final int spellingSearch(final String text) {
        return engine.doSpellingSearch(engine.getId(), text);
    }

    public final int anagramSearch(final String text) {
        return engine.doAnagramSearch(engine.getId(), text);
    }

    public final String wordByListIndex(final int index, final int lookupListIndex, final int lookupIndex) {
        return engine.getWordByIndexByListIndex(engine.getId(), index, lookupListIndex, lookupIndex);
    }

    public final String wordAt(final int globalIndex, final int localIndex) {
        return engine.getWordByIndex(engine.getId(), globalIndex, localIndex);
    }

    /**
     * Passes the caller's id as given rather than this engine's getId() value.
     */
    public final String getLocalizedText(final int id, final int localizedTextIndex) {
        return engine.getDictionaryLocalizedText(id, localizedTextIndex);
    }

    public final int getMostSimilarWordIndex(final String text) {
        return engine.getMostSimilarWordByText(engine.getId(), text);
    }

    public final boolean isListSorted(final int index) {
        return engine.isListSorted(engine.getId(), index);
    }

    public final void setRegistrationMode(final int registrationMode) {
        engine.setRegistrationMode(engine.getId(), registrationMode);
    }

    /**
     * Delegates to the full overload with an empty options string.
     */
    public final void openDictionary(final String catalog, final String fileName, final String directory, final long key) throws Exception {
        openDictionary(catalog, fileName, "", directory, key);
    }

    /**
     * Adds a trailing slash to the directory every time, and to the catalog only in the case noted
     * below. Example: catalog "books", directory "/data/dicts" and key 0 are sent as "books/" and
     * "/data/dicts/"; with a nonzero key the catalog is sent as "books". A null directory, or a
     * null catalog when the key is 0, throws NullPointerException from endsWith.
     */
    public final void openDictionary(final String catalog, final String fileName, final String options, final String directory, final long key) throws Exception {
        String fixedCatalog = catalog;
        String fixedDirectory = directory;
        // the catalog is only treated as a folder when no key is given
        if (key == 0L) {
            if (!fixedCatalog.endsWith("/")) {
                fixedCatalog += "/";
            }
        }

        if (!fixedDirectory.endsWith("/")) {
            fixedDirectory += "/";
        }
        final int errorId = engine.open(fixedCatalog, fileName, options, engine.getId(), fixedDirectory, key);

        // Any nonzero native code becomes a plain Exception whose message carries the code, such
        // as "errorId = 5"; zero returns normally.
        if (errorId != 0) {
            throw new Exception("errorId = " + errorId);
        }
    }

    /**
     * Closes through the native object using this engine's id; the field keeps its reference
     * afterwards.
     */
    public final void closeEngine() {
        if (engine != null)
            engine.close(engine.getId());
    }

    public final int getEngineId() {
        return engine.getId();
    }

    /**
     * Both factories below pass this wrapper, so the list or iterator reaches the native engine
     * through the same engine id.
     */
    public final WordList createWordList() {
        return new WordListImpl(this);
    }

    public final WordIterator iterateFrom(final int globalIndex) {
        return new IndexedWordIterator(this, globalIndex);
    }

    public final boolean isMixedList(final int index) {
        return engine.isMixedList(engine.getId(), index);
    }

    public final String getMixedLanguages(final int listIndex) {
        return engine.getMixedLanguages(engine.getId(), listIndex);
    }

    public final int getWordIndexByText(final String text) {
        return engine.getWordByText(engine.getId(), text);
    }

    /**
     * The handler goes to the native object without an engine id.
     */
    public final void attachHandler(final Handler handler) {
        this.engine.setHandler(handler);
    }

    public final int getWordCount() {
        return this.engine.getNumberOfWords(this.engine.getId());
    }

    /**
     * Passes no engine id, whereas compareStringsIgnoreCase passes this engine's id as its last
     * argument.
     */
    public final int compareStringsA(final String first, final String second) {
        return this.engine.strCmpA(first, second);
    }

    public final int getDictionaryMajorVersion() {
        return this.engine.getDictionaryMajorVersion(this.engine.getId());
    }

    public final int getDictionaryMinorVersion() {
        return this.engine.getDictionaryMinorVersion(this.engine.getId());
    }

    /**
     * Always passes a null locker, while the full-text and sort query builders below take the
     * locker from the caller.
     */
    public final String prepareWildCardQuery(final String text, final int localIndex) {
        return this.engine.prepareQueryForWildCardSearch(this.engine.getId(), text, localIndex, null);
    }

    public final String prepareFullTextQuery(final String text, final int localIndex, final Object locker) {
        return this.engine.prepareQueryForFullTextSearch(this.engine.getId(), text, localIndex, locker);
    }

    public final Object[] prepareSortQuery(final String text, final Object locker) {
        return this.engine.prepareQueryForSortingSearchResults(this.engine.getId(), text, locker);
    }

    public final int findScrollIndex(final int localIndex, final String text) {
        return this.engine.getScrollIndex(this.engine.getId(), localIndex, text);
    }

    /**
     * Forwards the sort type, query and results array with a fixed trailing 2 and returns the
     * native int result.
     */
    public final int sortSearchResults(final int sortType, final String query, final Object[] results) {
        return this.engine.sortSearchListRelevant(this.engine.getId(), sortType, query, results, 2);
    }

    public final int compareStringsIgnoreCase(final String first, final String second) {
        return this.engine.strICmp(first, second, this.engine.getId());
    }

    public final boolean hasHierarchy(final int id) {
        return this.engine.hasHierarchy(this.engine.getId(), id);
    }

    /**
     * Resolves a link given by index, list index and local index to an id through this engine.
     */
    public final int getIdByLink(final int index, final int listIndex, final int localIndex) {
        return engine.getIdByLink(engine.getId(), index, listIndex, localIndex);
    }

    /**
     * Reads the engine's current global index rather than computing one from a list position.
     */
    public final int getGlobalIndex() {
        return this.engine.getCurrentGlobalIndex(this.engine.getId());
    }
}
