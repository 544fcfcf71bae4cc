package com.evrivo.core;

import java.util.Collection;

/**
 * List ids that are switched off or hidden in this library.
 */
public interface ListDirections {
    Collection<Integer> getDisabledDirections();

    Collection<Integer> getHiddenDirections();
}
