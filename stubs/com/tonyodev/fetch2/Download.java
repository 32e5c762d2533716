// Stand-in for Fetch2's Download (com.tonyodev.fetch2), written from its callers.
package com.tonyodev.fetch2;

import android.net.Uri;

/** A download's state. Listeners get copies taken when the event happened. */
public final class Download {

    final int id;
    final String url;
    final Uri fileUri;
    long identifier;
    String tag;
    int group;
    int retriesLeft;
    Status status = Status.NONE;
    Error error = Error.NONE;
    long downloaded;
    long total = -1;

    Download(Request request, int retriesLeft) {
        this.id = request.getId();
        this.url = request.url;
        this.fileUri = request.fileUri;
        this.retriesLeft = retriesLeft;
        update(request);
    }

    void update(Request request) {
        identifier = request.identifier;
        tag = request.tag;
        group = request.groupId;
    }

    Download copy() {
        return new Download(this);
    }

    private Download(Download other) {
        id = other.id;
        url = other.url;
        fileUri = other.fileUri;
        identifier = other.identifier;
        tag = other.tag;
        group = other.group;
        retriesLeft = other.retriesLeft;
        status = other.status;
        error = other.error;
        downloaded = other.downloaded;
        total = other.total;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public int getGroup() {
        return group;
    }

    /** Percent done, 100 once completed, -1 while the size is unknown. */
    public int getProgress() {
        if (status == Status.COMPLETED) {
            return 100;
        }
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }

    public long getIdentifier() {
        return identifier;
    }

    public Status getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    /** The file URI as text, e.g. "file:///data/.../masks.zip". */
    public String getFile() {
        return fileUri.toString();
    }

    public Uri getFileUri() {
        return fileUri;
    }
}
