package com.evrivo.core;

import com.evrivo.sound.SoundSource;

/**
 * Plays a sound of a sound base in the background. The engine of the active dictionary (the one
 * playSoundAsync cached) plays it by its index; the sound base is one the engine reads itself.
 */
final class PlaySoundTask implements Runnable {
    final DictionaryController controller;
    final SoundSource source;
    final int soundIndex;

    PlaySoundTask(DictionaryController controller, SoundSource source, int soundIndex) {
        this.controller = controller;
        this.source = source;
        this.soundIndex = soundIndex;
    }

    @Override
    public final void run() {
        Dictionary dictionary = controller.getActiveDictionary();
        if (dictionary != null) {
            dictionary.engine.playSoundByIndex(soundIndex, 0);
        }
    }
}
