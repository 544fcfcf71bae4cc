package com.evrivo.translation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.jni.engine.Native;

/**
 * Receives the engine's translations (Native.MSG_TRANSLATION, the article HTML as obj) on the main
 * thread and hands them to the article view.
 */
public final class TranslationHandler extends Handler {

    private final TranslateImpl translator;
    /** True from a request until its article has arrived. */
    boolean running;

    TranslationHandler(TranslateImpl translator) {
        super(Looper.getMainLooper());
        this.translator = translator;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == Native.MSG_TRANSLATION) {
            running = false;
            translator.onTranslation((String) msg.obj);
        }
    }

    public boolean isRunning() {
        return running;
    }
}
