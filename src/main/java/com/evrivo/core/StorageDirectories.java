package com.evrivo.core;

import android.os.Environment;

import java.util.ArrayList;

/**
 * Storage roots where downloaded bases may lie.
 */
public final class StorageDirectories {
    public static final ArrayList<String> paths = new ArrayList<String>();

    static {
        paths.add(Environment.getExternalStorageDirectory().getPath());
    }
}
