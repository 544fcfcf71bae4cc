package com.evrivo.core.adapter;

/**
 * A row of a word list, handed to the item handler when it is chosen.
 */
public class AdapterItem {
}
