// Stand-in for Fetch2's Downloader (com.tonyodev.fetch2core), written from its callers.
package com.tonyodev.fetch2core;

import java.io.File;
import java.io.IOException;
import java.util.function.BiPredicate;

/** Fetches one URL into a file for Fetch. */
public interface Downloader {

    /** The only type the callers name; the stand-in reads the body in one stream whatever the type. */
    enum FileDownloaderType {
        PARALLEL
    }

    /**
     * Runs a GET on url and returns the HTTP code. Only a 2xx answer writes its body to file;
     * progress gets (bytes written, total or -1) after each chunk and returns false to stop early.
     */
    int download(String url, File file, BiPredicate<Long, Long> progress) throws IOException;
}
