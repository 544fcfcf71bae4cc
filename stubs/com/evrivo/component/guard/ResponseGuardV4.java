/*
 * Stand-in for the licence (serial) server's answer. The server cannot be had; its stand-in,
 * SerialNumberChecker, always refuses, so every answer is a refusal.
 */
package com.evrivo.component.guard;

public class ResponseGuardV4 {

    public enum StatusResponse {
        ACCEPTED,
        REJECTED
    }

    private final StatusResponse status;
    private final String dateValidUntil;
    private final String rejectReason;

    ResponseGuardV4(StatusResponse status, String dateValidUntil, String rejectReason) {
        this.status = status;
        this.dateValidUntil = dateValidUntil;
        this.rejectReason = rejectReason;
    }

    /** A refusal is a well-formed answer; only an answer without a status is invalid. */
    public boolean isInvalide() {
        return status == null;
    }

    public StatusResponse getStatus() {
        return status;
    }

    /** null: a refused serial is valid until no date. */
    public String getDateValidUntil() {
        return dateValidUntil;
    }

    public String getRejectReason() {
        return rejectReason;
    }
}
