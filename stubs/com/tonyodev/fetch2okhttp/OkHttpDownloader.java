// Stand-in for Fetch2's OkHttpDownloader (com.tonyodev.fetch2okhttp): downloads through OkHttp.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BiPredicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpDownloader implements Downloader {

    private final OkHttpClient client;

    /**
     * The type is ignored, and each body is read in one stream; Fetch2's PARALLEL downloader
     * fetches a file in ranged pieces at once.
     */
    public OkHttpDownloader(OkHttpClient client, Downloader.FileDownloaderType type) {
        this.client = client;
    }

    @Override
    public int download(String url, File file, BiPredicate<Long, Long> progress) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return response.code();
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (!progress.test(done, total)) {
                        break;
                    }
                }
            }
            return response.code();
        }
    }
}
