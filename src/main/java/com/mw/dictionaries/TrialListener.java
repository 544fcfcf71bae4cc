/*
 * Callback that SerialCheck fires when a check changes the stored trial end date.
 */
package com.mw.dictionaries;

public interface TrialListener {
    public void onTrialChanged();
}
