// Stand-in for Fetch2's Error (com.tonyodev.fetch2), written from its callers.
package com.tonyodev.fetch2;

/** Why a download or an enqueue failed. */
public enum Error {
    NONE(0),
    /** The id is already known and the request did not ask to update it. */
    REQUEST_ALREADY_EXISTS(1),
    /** The server answered with a code outside 2xx. */
    REQUEST_NOT_SUCCESSFUL(2),
    /** The transfer failed: connecting, reading or writing (after the retries), or a bad URL. */
    IO_ERROR(3);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
