package com.evrivo.core;

import com.evrivo.sound.SoundSource;

/**
 * Finds and plays a sound of a sound base in the background.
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
        throw new UnsupportedOperationException("not written yet");
    }
}
