// Stand-in for Fetch2's Status (com.tonyodev.fetch2), written from its callers.
package com.tonyodev.fetch2;

/** State of a download. NONE and DELETED are named by callers; the stand-in never sets them. */
public enum Status {
    NONE,
    ADDED,
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    REMOVED,
    DELETED
}
