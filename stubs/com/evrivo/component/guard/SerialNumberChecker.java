/*
 * Stand-in for the licence (serial) server client. The server cannot be had: this stand-in
 * refuses every serial, whatever it is.
 */
package com.evrivo.component.guard;

import android.content.Context;

public class SerialNumberChecker {

    public SerialNumberChecker(Context context) {
    }

    public ResponseGuardV4 checkSerialV4(String code) throws Exception {
        return new ResponseGuardV4(ResponseGuardV4.StatusResponse.REJECTED, null, "serial refused");
    }
}
