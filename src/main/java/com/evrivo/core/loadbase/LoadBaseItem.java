/*
 * Pairs a base kind with its file; it counts as installed once that path exists as a regular file.
 */
package com.evrivo.core.loadbase;

import android.content.Context;

import java.io.File;

/**
 * An extra base file of some kind.
 */
public final class LoadBaseItem {

    public final LoadBaseType type;
    public final File file;

    public LoadBaseItem(LoadBaseType type, File file) {
        this.type = type;
        this.file = file;
    }

    public boolean isInstalled(Context context) {
        return file.isFile();
    }
}
