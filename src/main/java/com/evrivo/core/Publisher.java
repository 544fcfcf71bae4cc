package com.evrivo.core;

/**
 * Publisher of the dictionaries in this build; the id is the ordinal. OTHER stands for any
 * publisher without its own brand.
 */
public enum Publisher {
    DUDEN,
    CAMBRIDGE,
    LANGENSCHEIDT,
    BERLITZ,
    MONDADORI,
    PONS,
    REDHOUSE,
    WAHRIG,
    OTHER;

    public static Publisher fromId(int id) {
        return id >= 0 && id < values().length ? values()[id] : OTHER;
    }
}
