/*
 * Implemented by callers of FileDownloader.download; every method runs on the download's pool
 * thread, so UI work must be posted to the main thread.
 */
package app.net;

/**
 * What FileDownloader reports, on its own thread: shouldCancel is asked between chunks;
 * onComplete(total, completed, false) tells progress and onComplete(total, total, true) the
 * written file; onFailure a failed download.
 */
public interface DownloadCallback {
    boolean shouldCancel();

    void onFailure();

    void onComplete(long total, long completed, boolean success);
}
