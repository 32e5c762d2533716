// Stand-in for Fetch2's DownloadBlock (com.tonyodev.fetch2core), written from its callers.
package com.tonyodev.fetch2core;

/** A part of a download fetched on its own; the stand-in reads each body in one stream, so it makes none. */
public interface DownloadBlock {
}
