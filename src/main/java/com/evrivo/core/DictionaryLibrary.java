package com.evrivo.core;

import android.os.Handler;

import com.evrivo.sound.SoundEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dictionaries of the opened base and which of their lists may be used. The loader fills the
 * collections; the main and the shared dictionary may be one instance.
 */
public class DictionaryLibrary implements ListDirections {

    /**
     * Hands engine notifications to the handler it is given.
     */
    public static final class Observer {
        final Dictionary dictionary;
        Handler handler;

        Observer(Dictionary dictionary) {
            this.dictionary = dictionary;
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
            dictionary.engine.attachHandler(handler);
        }
    }

    final Dictionary mainDictionary;
    final Dictionary sharedDictionary;
    final Observer listObserver;
    final Observer stateObserver;
    /** Every list id, in the base's order; the index of an id is its list index. */
    final List<Integer> listIds = new ArrayList<Integer>();
    final Collection<Integer> loadedLists = new ArrayList<Integer>();
    final Collection<Integer> freeLists = new ArrayList<Integer>();
    final Collection<Integer> fullLists = new ArrayList<Integer>();
    final Collection<Integer> disabledDirections = new ArrayList<Integer>();
    final Collection<Integer> hiddenDirections = new ArrayList<Integer>();
    final List<Integer> linkedDictIds = new ArrayList<Integer>();
    /** List ids by language id. */
    final Map<Integer, List<Integer>> languageLists = new HashMap<Integer, List<Integer>>();
    private SoundEngine soundEngine;

    public DictionaryLibrary(Dictionary mainDictionary, Dictionary sharedDictionary) {
        this.mainDictionary = mainDictionary;
        this.sharedDictionary = sharedDictionary;
        listObserver = new Observer(mainDictionary);
        stateObserver = new Observer(sharedDictionary);
    }

    public Dictionary getMainDictionary() {
        return mainDictionary;
    }

    public Dictionary getSharedDictionary() {
        return sharedDictionary;
    }

    public Collection<Integer> getListIds() {
        return listIds;
    }

    public Collection<Integer> getLoadedLists() {
        return loadedLists;
    }

    public Collection<Integer> getFreeLists() {
        return freeLists;
    }

    public Collection<Integer> getFullLists() {
        return fullLists;
    }

    @Override
    public Collection<Integer> getDisabledDirections() {
        return disabledDirections;
    }

    @Override
    public Collection<Integer> getHiddenDirections() {
        return hiddenDirections;
    }

    public List getLinkedDictIds() {
        return linkedDictIds;
    }

    /**
     * -1 when no list has the id.
     */
    public int findListIndex(int id) {
        return listIds.indexOf(id);
    }

    /**
     * Ids of the lists in the language; none for an unknown language.
     */
    public List getDictionaryIds(int languageId) {
        List<Integer> ids = languageLists.get(languageId);
        return ids != null ? ids : new ArrayList<Integer>();
    }

    public Observer getListObserver() {
        return listObserver;
    }

    public Observer getStateObserver() {
        return stateObserver;
    }

    public SoundEngine getSoundEngine() {
        return soundEngine;
    }

    public void setSoundEngine(SoundEngine soundEngine) {
        this.soundEngine = soundEngine;
    }

    public void close() {
        mainDictionary.close();
        if (sharedDictionary != mainDictionary) {
            sharedDictionary.close();
        }
    }
}
