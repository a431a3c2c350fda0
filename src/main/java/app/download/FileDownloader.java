/*
 * Streams an HTTP GET into a file on a pool thread, using the shared client from BaseRequest. The
 * body goes into a sibling ".part" file in 8 KB chunks and is renamed over the target only after
 * the whole stream is read. The callback is asked about cancelling and told of progress after each
 * chunk, and is told of success or failure at the end. Every callback runs on the pool thread.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.net.BaseRequest;
import app.net.DownloadCallback;
import okhttp3.Request;
import okhttp3.Response;
import util.ThreadPool;

/**
 * Downloads a URL into a file over the request layer's client, off the main thread. The file is
 * replaced only when the download completes; a cancelled download leaves it as it was.
 */
public class FileDownloader {

    public static void download(String url, File file, DownloadCallback callback) {
        ThreadPool.getInstance().execute(() -> {
            // For "a.zip" the bytes go to "a.zip.part", so the target is never half written.
            File part = new File(file.getPath() + ".part");
            try (Response response = BaseRequest.client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                // OkHttp reports -1 when the server sends no length, so progress calls may carry
                // total -1.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        // A cancel is checked before each chunk is written and returns without
                        // calling onFailure or onComplete.
                        if (callback.shouldCancel()) {
                            part.delete();
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        callback.onComplete(total, done, false);
                    }
                }
                // && binds tighter than ||, so this fails when an existing target cannot be
                // deleted or when the rename fails.
                if (file.exists() && !file.delete() || !part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                // Both arguments are the bytes actually written, not the header's length, so a
                // length of -1 never reaches this call.
                callback.onComplete(done, done, true);
            } catch (IOException | RuntimeException e) {
                // Any failure, including a non-2xx status thrown above, removes the partial file
                // before onFailure.
                part.delete();
                callback.onFailure();
            }
        });
    }
}
