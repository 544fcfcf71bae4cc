/*
 * Stand-in for the native dictionary engine (the JNI library behind JNIEngine), which cannot be
 * had. It reads a plain-text base instead of the real base format:
 *
 *   UTF-8, one entry per line: headword, a TAB, the article's HTML. Blank lines are skipped.
 *   A file that is not UTF-8 text, or holds no entry, cannot be opened (ERROR_NO_BASE).
 *
 * List 0 is the base in file order (keep the file sorted); a search puts its hits into list 1 and
 * makes it current until resetSearch. A translation is handed back to the handler given to
 * setHandler as one Message: what = MSG_TRANSLATION, arg1 = the global index, obj = the article
 * HTML (null when the index is out of range or the entry is locked). Outside registration mode 1
 * (super) the second half of the base is locked (isWordLocked). No pictures. An entry has sound
 * when its article holds a link "sound:/<digit>?id=<n>"; n is its sound index. Nothing is played:
 * the index asked to play is recorded in playedSoundIndex.
 */
package com.evrivo.jni.engine;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Native {

    public static final int MSG_TRANSLATION = 100;
    /** Result of open when no base file could be read. */
    public static final int ERROR_NO_BASE = 1;

    /** Sound index last asked to play, -1 before any. */
    public static volatile int playedSoundIndex = -1;

    /** Registration mode in which every entry opens. */
    private static final int REG_SUPER = 1;
    private static final Pattern SOUND_LINK = Pattern.compile("sound:/(\\d)\\?id=(\\d+)");
    private static final Map<String, List<String[]>> baseCache = new HashMap<String, List<String[]>>();
    private static int nextId = 1;

    private final int id;
    private List<String[]> entries = new ArrayList<String[]>();
    private String title = "";
    private List<Integer> results;
    private int currentList;
    private int registrationMode;
    private int currentGlobalIndex = -1;
    private Handler handler;

    public Native() {
        synchronized (Native.class) {
            id = nextId++;
        }
    }

    /** Forgets every base read so far; the next open reads its file again. */
    public static void clearIndex() {
        synchronized (baseCache) {
            baseCache.clear();
        }
    }

    public int getId() {
        return id;
    }

    public synchronized int open(String catalog, String fileName, String options, int id, String directory, long key) {
        File[] candidates = {new File(catalog, fileName), new File(catalog), new File(directory, fileName), new File(fileName)};
        for (File file : candidates) {
            if (file.isFile()) {
                try {
                    entries = read(file);
                    title = file.getName().replaceFirst("\\.[^.]*$", "");
                    results = null;
                    currentList = 0;
                    currentGlobalIndex = -1;
                    return 0;
                } catch (IOException e) {
                    return ERROR_NO_BASE;
                }
            }
        }
        return ERROR_NO_BASE;
    }

    private static List<String[]> read(File file) throws IOException {
        String path = file.getAbsolutePath();
        synchronized (baseCache) {
            List<String[]> cached = baseCache.get(path);
            if (cached != null) {
                return cached;
            }
            List<String[]> list = new ArrayList<String[]>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8.newDecoder()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("\uFEFF")) {
                        line = line.substring(1);
                    }
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    int tab = line.indexOf('\t');
                    list.add(tab < 0 ? new String[]{line, ""} : new String[]{line.substring(0, tab), line.substring(tab + 1)});
                }
            } finally {
                reader.close();
            }
            if (list.isEmpty()) {
                throw new IOException("no entries in " + path);
            }
            baseCache.put(path, list);
            return list;
        }
    }

    public synchronized void close(int id) {
        entries = new ArrayList<String[]>();
        results = null;
        currentList = 0;
        currentGlobalIndex = -1;
    }

    public synchronized void setHandler(Handler h) {
        handler = h;
    }

    // ---- lists and words

    private int listSize(int list) {
        return list == 0 ? entries.size() : (list == 1 && results != null ? results.size() : 0);
    }

    /** Main-list index of an item of a list, -1 when out of range. */
    private int toGlobal(int list, int i) {
        if (i < 0 || i >= listSize(list)) {
            return -1;
        }
        return list == 0 ? i : results.get(i);
    }

    private String word(int list, int i) {
        int g = toGlobal(list, i);
        return g == -1 ? null : entries.get(g)[0];
    }

    public synchronized int getNumberOfList(int id) {
        return results == null ? 1 : 2;
    }

    public synchronized int getCurrentWordList(int id) {
        return currentList;
    }

    public synchronized int setCurrentWordlist(int id, int index) {
        if (index < 0 || index >= getNumberOfList(id)) {
            return -1;
        }
        currentList = index;
        return 0;
    }

    public synchronized int setCatalog(int id, int catalogIndex) {
        return catalogIndex == 0 ? 0 : -1;
    }

    public synchronized int getNumberOfWords(int id) {
        return listSize(currentList);
    }

    public synchronized String getWordByIndex(int id, int globalIndex, int localIndex) {
        return word(currentList, globalIndex);
    }

    public synchronized String getWordByIndexByListIndex(int id, int index, int lookupListIndex, int lookupIndex) {
        return word(lookupListIndex, index);
    }

    public synchronized int getRealGlobalIndex(int id, int listIndex) {
        return toGlobal(currentList, listIndex);
    }

    /** Every word lives in the base's one list, list 0. */
    public synchronized int getRealListIndex(int id, int listIndex) {
        return toGlobal(currentList, listIndex) == -1 ? -1 : 0;
    }

    public synchronized int getWordByText(int id, String text) {
        int count = listSize(currentList);
        for (int i = 0; i < count; i++) {
            if (word(currentList, i).equals(text)) {
                return i;
            }
        }
        for (int i = 0; i < count; i++) {
            if (word(currentList, i).equalsIgnoreCase(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An exact (case-blind) match, else the first word sharing the longest start with the text;
     * -1 for an empty list.
     */
    public synchronized int getMostSimilarWordByText(int id, String text) {
        int exact = getWordByText(id, text);
        if (exact != -1) {
            return exact;
        }
        String t = text == null ? "" : text.toLowerCase();
        int best = -1;
        int bestLength = -1;
        for (int i = 0; i < listSize(currentList); i++) {
            String w = word(currentList, i).toLowerCase();
            int n = 0;
            while (n < w.length() && n < t.length() && w.charAt(n) == t.charAt(n)) {
                n++;
            }
            if (n > bestLength) {
                best = i;
                bestLength = n;
            }
        }
        if (bestLength > 0) {
            return best;
        }
        // No headword shares the first letter: where the text sorts in the list.
        for (int i = 0; i < listSize(currentList); i++) {
            if (word(currentList, i).toLowerCase().compareTo(t) >= 0) {
                return i;
            }
        }
        return listSize(currentList) - 1;
    }

    public synchronized int getScrollIndex(int id, int localIndex, String text) {
        return getMostSimilarWordByText(id, text);
    }

    public synchronized boolean isListSorted(int id, int index) {
        return index == 0;
    }

    public synchronized boolean isMixedList(int id, int index) {
        return false;
    }

    public synchronized String getMixedLanguages(int id, int listIndex) {
        return "";
    }

    public synchronized boolean isSeparator(int id, int index) {
        return false;
    }

    public synchronized boolean hasHierarchy(int id, int listId) {
        return false;
    }

    public synchronized ArrayList getCurrentPath(int id) {
        return new ArrayList();
    }

    public synchronized int getIdByLink(int id, int index, int listIndex, int localIndex) {
        return index >= 0 && index < entries.size() ? index : -1;
    }

    /** The base's name (its file name without extension) for every text index. */
    public synchronized String getDictionaryLocalizedText(int id, int localizedTextIndex) {
        return title;
    }

    public synchronized int getDictionaryMajorVersion(int id) {
        return 1;
    }

    public synchronized int getDictionaryMinorVersion(int id) {
        return 0;
    }

    public synchronized int getRegistrationMode(int id) {
        return registrationMode;
    }

    public synchronized void setRegistrationMode(int id, int mode) {
        registrationMode = mode;
    }

    /** Outside super mode an entry past the first half of the base (a main-list index) is locked. */
    public synchronized boolean isWordLocked(int id, int globalIndex) {
        return registrationMode != REG_SUPER && globalIndex >= (entries.size() + 1) / 2;
    }

    /** A plain base has one direction, so there is nothing to switch to. */
    public synchronized boolean switchCurrentDirection(int id) {
        return false;
    }

    public synchronized boolean switchDirection(int id, String text) {
        return false;
    }

    /** A plain base names no language. */
    public synchronized int getLanguageFrom(int id) {
        return 0;
    }

    public synchronized int getAlphabetType(int id, int index) {
        return 0;
    }

    public synchronized int getAlphabetTypeByText(int id, String text) {
        return 0;
    }

    public synchronized int getRealVariantIndexByTypeVariant(int id, int typeVariant) {
        return 0;
    }

    public synchronized ArrayList getStyleInfo(int id) {
        return new ArrayList();
    }

    public synchronized LinkedList tokenizeStringByDatabaseDelims(int id, String text) {
        LinkedList<String> tokens = new LinkedList<String>();
        for (String token : text.split("[^\\p{L}\\p{N}]+")) {
            if (token.length() > 0) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    public int strCmpA(String a, String b) {
        return a.compareTo(b);
    }

    public int strICmp(String a, String b, int id) {
        return a.compareToIgnoreCase(b);
    }

    // ---- translation

    /** Hands the article of a main-list index to the handler; none for a locked entry. */
    public synchronized void translateWord(int id, int globalIndex) {
        String html = null;
        if (globalIndex >= 0 && globalIndex < entries.size()) {
            currentGlobalIndex = globalIndex;
            html = isWordLocked(id, globalIndex) ? null : entries.get(globalIndex)[1];
        }
        if (handler != null) {
            handler.obtainMessage(MSG_TRANSLATION, globalIndex, 0, html).sendToTarget();
        }
    }

    public synchronized void clearTranslate(int id) {
        currentGlobalIndex = -1;
    }

    public synchronized int getCurrentGlobalIndex(int id) {
        return currentGlobalIndex;
    }

    // ---- pictures and sound

    public synchronized byte[] getWordPicture(int id, int index, int quality) {
        return null;
    }

    public synchronized int getCurrentWordPictureIndex(int id) {
        return -1;
    }

    private static int soundOf(String html) {
        Matcher m = SOUND_LINK.matcher(html);
        return m.find() ? Integer.parseInt(m.group(2)) : -1;
    }

    public synchronized int getCurrentWordSoundIndex(int id) {
        return currentGlobalIndex == -1 ? -1 : soundOf(entries.get(currentGlobalIndex)[1]);
    }

    public synchronized int getSoundIndexByText(int id, String text) {
        for (String[] entry : entries) {
            if (entry[0].equalsIgnoreCase(text)) {
                return soundOf(entry[1]);
            }
        }
        return -1;
    }

    public synchronized boolean IsWordHasSound(int id, String text) {
        return getSoundIndexByText(id, text) != -1;
    }

    public synchronized boolean PlaySoundByText(int id, String text) {
        int sound = getSoundIndexByText(id, text);
        if (sound != -1) {
            playedSoundIndex = sound;
        }
        return sound != -1;
    }

    /** Records the index; 0 when some article of the base has that sound, else -1. */
    public synchronized int playSoundByIndex(int id, int index, int a, int b, int variantIndex) {
        playedSoundIndex = index;
        for (String[] entry : entries) {
            Matcher m = SOUND_LINK.matcher(entry[1]);
            while (m.find()) {
                if (Integer.parseInt(m.group(2)) == index) {
                    return 0;
                }
            }
        }
        return -1;
    }

    public synchronized void setSpeexBuffer(byte[] buffer, int size) {
    }

    // ---- searches: each puts its hits into list 1, makes it current and returns the hit count

    private int found(List<Integer> hits) {
        results = hits;
        currentList = 1;
        return hits.size();
    }

    public synchronized void resetSearch(int id) {
        results = null;
        currentList = 0;
    }

    /** Entries whose headword or article text holds every word of the text (case-blind). */
    public synchronized int doFullTextSearch(int id, String text, int max) {
        String[] words = text.toLowerCase().trim().split("\\s+");
        List<Integer> hits = new ArrayList<Integer>();
        for (int i = 0; i < entries.size() && hits.size() < max; i++) {
            String body = (entries.get(i)[0] + " " + entries.get(i)[1].replaceAll("<[^>]*>", " ")).toLowerCase();
            boolean all = words.length > 0 && words[0].length() > 0;
            for (String w : words) {
                all &= body.contains(w);
            }
            if (all) {
                hits.add(i);
            }
        }
        return found(hits);
    }

    /** Headwords made of the same letters as the text (case, spaces and marks ignored). */
    public synchronized int doAnagramSearch(int id, String text) {
        String key = letters(text);
        List<Integer> hits = new ArrayList<Integer>();
        for (int i = 0; key.length() > 0 && i < entries.size(); i++) {
            if (letters(entries.get(i)[0]).equals(key)) {
                hits.add(i);
            }
        }
        return found(hits);
    }

    private static String letters(String s) {
        char[] c = s.toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "").toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }

    /** Headwords within two edits of the text, nearest first. */
    public synchronized int doSpellingSearch(int id, String text) {
        return found(near(text, 2, Integer.MAX_VALUE));
    }

    /** Headwords within a third of the text's length in edits (at least one), nearest first. */
    public synchronized int doFuzzySearch(int id, String text, int max, int flags) {
        return found(near(text, Math.max(1, text.trim().length() / 3), max));
    }

    private List<Integer> near(String text, int limit, int max) {
        final String t = text.trim().toLowerCase();
        final Map<Integer, Integer> distance = new HashMap<Integer, Integer>();
        List<Integer> hits = new ArrayList<Integer>();
        for (int i = 0; t.length() > 0 && i < entries.size(); i++) {
            int d = edits(t, entries.get(i)[0].toLowerCase());
            if (d <= limit) {
                distance.put(i, d);
                hits.add(i);
            }
        }
        Collections.sort(hits, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return distance.get(a) - distance.get(b);
            }
        });
        return hits.size() > max ? new ArrayList<Integer>(hits.subList(0, max)) : hits;
    }

    private static int edits(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
            int[] swap = prev;
            prev = cur;
            cur = swap;
        }
        return prev[b.length()];
    }

    /** "*" stands for any run of characters, "?" for one, "|" separates alternatives. */
    public synchronized int doWildCardSearch(int id, String text, int max) {
        StringBuilder regex = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : c == '|' ? "|" : Pattern.quote(String.valueOf(c)));
        }
        Pattern pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        List<Integer> hits = new ArrayList<Integer>();
        for (int i = 0; i < entries.size() && hits.size() < max; i++) {
            if (pattern.matcher(entries.get(i)[0]).matches()) {
                hits.add(i);
            }
        }
        return found(hits);
    }

    /** No rules of its own for a plain base: null, so the caller's generic pattern applies. */
    public synchronized String prepareQueryForWildCardSearch(int id, String text, int localIndex, Object locker) {
        return null;
    }

    public synchronized String prepareQueryForFullTextSearch(int id, String text, int localIndex, Object locker) {
        return text.trim();
    }

    public synchronized Object[] prepareQueryForSortingSearchResults(int id, String text, Object locker) {
        return new Object[]{text.trim()};
    }

    /** Orders the current hits: the query itself first, then words starting with it, then the rest. */
    public synchronized int sortSearchListRelevant(int id, int sortType, String query, Object[] results, int mode) {
        if (this.results != null) {
            final String q = query.trim().toLowerCase();
            Collections.sort(this.results, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return rank(entries.get(a)[0]) - rank(entries.get(b)[0]);
                }

                private int rank(String w) {
                    w = w.toLowerCase();
                    return w.equals(q) ? 0 : w.startsWith(q) ? 1 : 2;
                }
            });
        }
        return 0;
    }
}
