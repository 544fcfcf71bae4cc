/*
 * Collects the sound bases for the open dictionary; each added base item becomes an SDC source
 * over the same file, kept in the order added.
 */
package com.evrivo.sound;

import android.content.Context;
import android.os.Handler;

import com.evrivo.core.loadbase.LoadBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound bases of the open dictionary. Playing goes through the engine.
 */
public final class SoundEngine {

    private final Context context;
    private final Handler handler;
    private final List<SoundSource> sources = new ArrayList<SoundSource>();

    public SoundEngine(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void addSource(LoadBaseItem item) {
        sources.add(new SoundSource(SoundSource.SourceType.SDC, item.file));
    }
}
