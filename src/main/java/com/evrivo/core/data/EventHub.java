package com.evrivo.core.data;

/**
 * Events of the dictionary controller. Nothing is posted on it yet.
 */
public final class EventHub {
}
