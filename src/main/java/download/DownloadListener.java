package download;

import java.io.File;

/**
 * What a Downloader reports, on the main thread: start, progress (fraction 0..1 and bytes per
 * second), the finished file (true: the caller takes it over), or the error.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(float progress, long downloadSpeed);

    boolean onCompleted(File file);

    void onError(Throwable e);
}
