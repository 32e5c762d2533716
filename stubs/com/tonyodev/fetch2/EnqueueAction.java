// Stand-in for Fetch2's EnqueueAction (com.tonyodev.fetch2), written from its callers.
package com.tonyodev.fetch2;

/**
 * What enqueue does with a request whose id is already known. Without an action it fails with
 * Error.REQUEST_ALREADY_EXISTS.
 */
public enum EnqueueAction {
    /** A queued or running download takes the request's settings; a finished or stopped one starts over. */
    UPDATE_ACCORDINGLY
}
