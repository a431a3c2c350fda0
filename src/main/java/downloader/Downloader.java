package downloader;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.net.BaseRequest;
import download.DownloadListener;
import okhttp3.Request;
import okhttp3.Response;
import util.ThreadPool;

/**
 * Downloads a URL into a folder (the file keeps the URL's last path segment) over the request
 * layer's client, reporting to the listener on the main thread.
 */
public class Downloader {
    public final Context context;
    public final String savePath;

    public Downloader(Builder builder) {
        this.context = builder.context;
        this.savePath = builder.savePath;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void download(String url, DownloadListener listener) {
        BaseRequest.mainHandler.post(listener::onStart);
        ThreadPool.getInstance().execute(() -> {
            File file = new File(savePath, Uri.parse(url).getLastPathSegment());
            File part = new File(savePath, file.getName() + ".part");
            try (Response response = BaseRequest.client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                long total = response.body().contentLength();
                long done = 0;
                long start = SystemClock.elapsedRealtime();
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        float progress = total > 0 ? (float) done / total : 0;
                        long speed = done * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
                        BaseRequest.mainHandler.post(() -> listener.onProgress(progress, speed));
                    }
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                BaseRequest.mainHandler.post(() -> listener.onCompleted(file));
            } catch (IOException | RuntimeException e) {
                part.delete();
                BaseRequest.mainHandler.post(() -> listener.onError(e));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String savePath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Downloader build() {
            return new Downloader(this);
        }
    }
}
