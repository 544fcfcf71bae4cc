package com.evrivo.sound;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A base holding sounds, found by the sound links of articles ("sound:/<digit>?id=<n>").
 */
public final class SoundSource {

    /** Kind of a sound base; SDC is a base the engine itself reads. */
    public enum SourceType {
        SDC
    }

    private static final Pattern ID = Pattern.compile("[?&]id=(\\d+)");

    private final SourceType type;
    public final File file;

    public SoundSource(SourceType type, File file) {
        this.type = type;
        this.file = file;
    }

    public SourceType getType() {
        return type;
    }

    /**
     * The sound index a link names, -1 when it names none. The first argument is not used.
     */
    public int findIndex(Object first, String url) {
        Matcher m = ID.matcher(url == null ? "" : url);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }
}
