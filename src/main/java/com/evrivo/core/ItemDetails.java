package com.evrivo.core;

import java.io.Serializable;

/**
 * Where a word's article lies in its dictionary. -1 means no index.
 */
public final class ItemDetails implements Serializable {
    public int articleIndex = -1;
    public boolean external;
    public int index = -1;
}
