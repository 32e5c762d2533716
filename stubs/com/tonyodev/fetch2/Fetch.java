// Stand-in for Fetch2's Fetch (com.tonyodev.fetch2): runs downloads on worker threads through the configured Downloader.
package com.tonyodev.fetch2;

import android.util.Log;

import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Func2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Keeps its downloads in memory by id. Listeners and the Func callbacks run one at a time on a
 * callback thread, never inside the call that caused them. A body is written to a temporary file
 * beside the target and moved onto it only when complete, so a failed, paused or cancelled
 * download leaves no partial file.
 */
public final class Fetch {

    public static final class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    private final FetchConfiguration configuration;
    private final ExecutorService workers;
    private final ExecutorService callbacks;
    /**
     * Downloads live only in this map and are lost with the process; Fetch2 keeps them in its
     * database, so they outlive the app's restarts.
     */
    private final Map<Integer, Download> downloads = new HashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
        String name = configuration.namespace;
        workers = Executors.newFixedThreadPool(configuration.concurrentLimit, task -> daemon(task, name + "-download"));
        // Every listener event and Func callback runs on this single background thread; Fetch2
        // delivers them on the main thread by default.
        callbacks = Executors.newSingleThreadExecutor(task -> daemon(task, name + "-callback"));
    }

    private static Thread daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public synchronized Fetch enqueue(Request request, Func<Request> onEnqueued, Func<Error> onFailed) {
        Download old = downloads.get(request.getId());
        if (old != null && request.enqueueAction != EnqueueAction.UPDATE_ACCORDINGLY) {
            if (onFailed != null) {
                callbacks.execute(() -> onFailed.call(Error.REQUEST_ALREADY_EXISTS));
            }
            return this;
        }
        if (old != null && (old.status == Status.QUEUED || old.status == Status.DOWNLOADING)) {
            old.update(request);
        } else {
            int retries = request.autoRetryMaxAttempts >= 0 ? request.autoRetryMaxAttempts : configuration.autoRetryMaxAttempts;
            Download download = new Download(request, retries);
            downloads.put(download.id, download);
            change(download, Status.ADDED, FetchListener::onAdded);
            change(download, Status.QUEUED, (listener, copy) -> listener.onQueued(copy, false));
            workers.execute(() -> run(download));
        }
        if (onEnqueued != null) {
            callbacks.execute(() -> onEnqueued.call(request));
        }
        return this;
    }

    /** Hands the download with this id, or null, to the callback. */
    public synchronized Fetch getDownload(int id, Func2<Download> callback) {
        Download download = downloads.get(id);
        Download copy = download == null ? null : download.copy();
        callbacks.execute(() -> callback.call(copy));
        return this;
    }

    /** Stops a queued or running download; there is no resume, enqueuing it again starts over. */
    public synchronized Fetch pause(int id) {
        Download download = downloads.get(id);
        if (download != null && (download.status == Status.QUEUED || download.status == Status.DOWNLOADING)) {
            change(download, Status.PAUSED, FetchListener::onPaused);
        }
        return this;
    }

    /** Stops a download that has not completed and marks it cancelled. */
    public synchronized Fetch cancel(int id) {
        Download download = downloads.get(id);
        if (download != null && download.status != Status.COMPLETED && download.status != Status.CANCELLED) {
            change(download, Status.CANCELLED, FetchListener::onCancelled);
        }
        return this;
    }

    /** Forgets a download, stopping it if it runs; a completed file stays. */
    public synchronized Fetch remove(int id) {
        Download download = downloads.remove(id);
        if (download != null) {
            change(download, Status.REMOVED, FetchListener::onRemoved);
        }
        return this;
    }

    /** Sets the status and tells the listeners, with a copy taken now. Called holding the lock. */
    private void change(Download download, Status status, BiConsumer<FetchListener, Download> event) {
        download.status = status;
        Download copy = download.copy();
        if (configuration.logging) {
            Log.d(configuration.namespace, "download " + copy.id + " " + status + " " + copy.url);
        }
        callbacks.execute(() -> {
            for (FetchListener listener : listeners) {
                event.accept(listener, copy);
            }
        });
    }

    private void run(Download download) {
        synchronized (this) {
            if (download.status != Status.QUEUED) {
                return;
            }
            change(download, Status.DOWNLOADING, (listener, copy) -> listener.onStarted(copy, Collections.emptyList(), 0));
        }
        File target = new File(download.fileUri.getPath()).getAbsoluteFile();
        while (true) {
            File part = null;
            try {
                target.getParentFile().mkdirs();
                part = File.createTempFile(target.getName(), ".part", target.getParentFile());
                long start = System.currentTimeMillis();
                long[] lastReport = {0L};
                int code = configuration.downloader.download(download.url, part,
                    (done, total) -> progress(download, done, total, start, lastReport));
                synchronized (this) {
                    if (download.status == Status.DOWNLOADING && code / 100 == 2) {
                        if (!part.renameTo(target)) {
                            throw new IOException("cannot move the download onto " + target);
                        }
                        change(download, Status.COMPLETED, FetchListener::onCompleted);
                    } else {
                        part.delete();
                        if (download.status == Status.DOWNLOADING) {
                            fail(download, Error.REQUEST_NOT_SUCCESSFUL, new IOException("HTTP " + code + " for " + download.url));
                        }
                    }
                    return;
                }
            } catch (Exception e) {
                if (part != null) {
                    part.delete();
                }
                synchronized (this) {
                    if (download.status != Status.DOWNLOADING) {
                        return;
                    }
                    if (!(e instanceof IOException) || download.retriesLeft-- <= 0) {
                        fail(download, Error.IO_ERROR, e);
                        return;
                    }
                }
            }
        }
    }

    private void fail(Download download, Error error, Throwable throwable) {
        download.error = error;
        change(download, Status.FAILED, (listener, copy) -> listener.onError(copy, error, throwable));
    }

    /** Records the bytes so far; reports them at most once per interval. False stops the transfer. */
    private synchronized boolean progress(Download download, long done, long total, long start, long[] lastReport) {
        if (download.status != Status.DOWNLOADING) {
            return false;
        }
        download.downloaded = done;
        download.total = total;
        long now = System.currentTimeMillis();
        if (now - lastReport[0] >= configuration.progressInterval) {
            lastReport[0] = now;
            long perSecond = done * 1000 / Math.max(1, now - start);
            long eta = total > 0 && perSecond > 0 ? (total - done) * 1000 / perSecond : -1;
            Download copy = download.copy();
            callbacks.execute(() -> {
                for (FetchListener listener : listeners) {
                    listener.onProgress(copy, eta, perSecond);
                }
            });
        }
        return true;
    }
}
