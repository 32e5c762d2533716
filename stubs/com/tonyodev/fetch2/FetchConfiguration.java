// Stand-in for Fetch2's FetchConfiguration (com.tonyodev.fetch2), written from its callers.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public final class FetchConfiguration {

    final String namespace;
    final Downloader downloader;
    final int concurrentLimit;
    final int autoRetryMaxAttempts;
    final long progressInterval;
    final boolean logging;

    private FetchConfiguration(Builder builder) {
        namespace = builder.namespace;
        downloader = builder.downloader;
        concurrentLimit = builder.concurrentLimit;
        autoRetryMaxAttempts = builder.autoRetryMaxAttempts;
        progressInterval = builder.progressInterval;
        logging = builder.logging;
    }

    public static final class Builder {

        private String namespace = "fetch";
        private Downloader downloader;
        private int concurrentLimit = 1;
        private int autoRetryMaxAttempts;
        private long progressInterval = 1000L;
        private boolean logging;

        /** The stand-in keeps its downloads in memory, so it needs nothing from the context. */
        public Builder(Context context) {
        }

        /** How many downloads run at once. */
        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        /** Names the worker threads and the log tag. */
        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /** Least time in milliseconds between two onProgress calls of a download. */
        public Builder setProgressReportingInterval(long intervalMillis) {
            progressInterval = intervalMillis;
            return this;
        }

        /** Retries of a request that sets none of its own. */
        public Builder setAutoRetryMaxAttempts(int attempts) {
            autoRetryMaxAttempts = attempts;
            return this;
        }

        /** Accepted; the stand-in watches no network, so nothing waits for one. */
        public Builder enableRetryOnNetworkGain(boolean enabled) {
            return this;
        }

        /** Logs each download event under the namespace. */
        public Builder enableLogging(boolean enabled) {
            logging = enabled;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
