/*
 * Callback for one screenshot: a bitmap, the file path and the screen density on success, or
 * onFail.
 */
package com.velretra.tool.listener;

import android.graphics.Bitmap;

/**
 * Result of one ScreenCapture screenshot.
 */
public interface CaptureCallback {
    void onCapture(Bitmap bitmap, String path, int densityDpi);

    void onFail();
}
