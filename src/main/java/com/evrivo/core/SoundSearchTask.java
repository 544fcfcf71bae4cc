package com.evrivo.core;

import com.evrivo.sound.SoundSource;

/**
 * Plays a sound of a sound base in the background. The engine of the active dictionary (the one
 * searchAsync cached) plays it by its index; the sound base is one the engine reads itself.
 */
final class SoundSearchTask implements Runnable {
    final DictionaryController controller;
    final SoundSource source;
    final int hash;

    SoundSearchTask(DictionaryController controller, SoundSource source, int hash) {
        this.controller = controller;
        this.source = source;
        this.hash = hash;
    }

    @Override
    public final void run() {
        Dictionary dictionary = controller.getActiveDictionary();
        if (dictionary != null) {
            dictionary.engine.playSoundByIndex(hash, 0);
        }
    }
}
