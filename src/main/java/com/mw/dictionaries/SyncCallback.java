package com.mw.dictionaries;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Receives the result of a PurchaseSyncManager run.
 */
interface SyncCallback {
    /**
     * @param standalones catalog products installed as standalone apps, mapped to whether they
     *                    still have to be added as purchases
     * @param updates     package names of standalone apps to update
     */
    void onSyncComplete(HashMap standalones, LinkedList updates);
}
