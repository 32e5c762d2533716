// Stand-in for Fetch2's Request (com.tonyodev.fetch2), written from its callers.
package com.tonyodev.fetch2;

import android.net.Uri;

/** A URL to download into a file URI. Its id comes from both, so the same pair is the same download. */
public final class Request {

    final String url;
    final Uri fileUri;
    private final int id;
    long identifier;
    String tag;
    int groupId;
    EnqueueAction enqueueAction;
    /** -1: the configuration's count applies. */
    int autoRetryMaxAttempts = -1;

    public Request(String url, Uri fileUri) {
        this.url = url;
        this.fileUri = fileUri;
        this.id = 31 * url.hashCode() + fileUri.toString().hashCode();
    }

    public int getId() {
        return id;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setEnqueueAction(EnqueueAction enqueueAction) {
        this.enqueueAction = enqueueAction;
    }

    /** How many more times a download that fails to connect, read or write is tried. */
    public void setAutoRetryMaxAttempts(int attempts) {
        this.autoRetryMaxAttempts = attempts;
    }
}
