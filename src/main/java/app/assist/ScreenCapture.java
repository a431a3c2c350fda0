/*
 * Captures the screen through a MediaProjection into a Bitmap. init must run first to set the
 * context, density and projection manager. startProjection then stores the consent Intent and
 * builds a projection from it, and a capture rebuilds the projection from that Intent if it is
 * gone. A capture works on a ThreadPool thread: it renders the screen into a one-image ImageReader
 * through a single reused VirtualDisplay, waits, copies the frame into a bitmap and passes it with
 * the density to the callback. release stops the projection and drops the display and the Intent.
 */
package app.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.velretra.tool.listener.CaptureCallback;

import util.ThreadPool;

public class ScreenCapture {
    public static final String TAG = "ScreenCapture";
    /**
     * Double-checked locking on a volatile field creates one shared instance lazily.
     */
    public static volatile ScreenCapture instance;
    /**
     * Kept so a lost projection can be rebuilt; after release it is null, and a capture with no
     * projection reports onFail.
     */
    public Intent projectionIntent;
    public MediaProjection projection;
    public VirtualDisplay virtualDisplay;
    /**
     * Shared between calls and refreshed on the calling thread before each capture task reads it.
     */
    public Point screenSize = new Point();
    public MediaProjectionManager projectionManager;
    public int densityDpi;
    public Context context;

    public static final ScreenCapture getInstance() {
        if (instance == null) {
            synchronized (ScreenCapture.class) {
                if (instance == null) {
                    instance = new ScreenCapture();
                }
            }
        }
        return instance;
    }

    public void startProjection(Intent data) {
        projectionIntent = data;
        projection = getMediaProjection(data);
    }

    /**
     * Android 14 refuses a capture from a projection that has no callback registered.
     */
    public final MediaProjection getMediaProjection(Intent data) {
        // The result code is fixed at RESULT_OK, so data must be the Intent from an accepted
        // screen-capture consent.
        MediaProjection mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
        if (mediaProjection != null) {
            mediaProjection.registerCallback(new MediaProjection.Callback() {
            }, new Handler(Looper.getMainLooper()));
        }
        return mediaProjection;
    }

    public void release() {
        projectionIntent = null;
        // The display is released before the projection it was created from is stopped.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    public void init(Context context) {
        this.context = context;
        // The density is read once here and used both for the virtual display and in the callback.
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public boolean hasProjection() {
        return projection != null;
    }

    public void captureWithRetry(final int width, final int height, final int retry, final CaptureCallback callback) {
        // retry counts the attempts so far, and captureScreen starts it at 1, so at most two
        // captures run before the third call reports onFail.
        if (retry >= 3) {
            // Exceptions thrown by onFail here, including those from a null callback, are
            // swallowed.
            try {
                callback.onFail();
            } catch (Exception ex) {
            }
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize gives the full display size, including system bars.
        windowManager.getDefaultDisplay().getRealSize(screenSize);
        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                // The requested width and height only choose the orientation, and the size always
                // comes from the screen: a 1920x1080 request on a 1080x2400 screen captures
                // 2400x1080.
                int captureWidth = screenSize.x;
                int captureHeight = screenSize.y;
                // a landscape request on a portrait screen swaps the sides
                if (width > height && captureWidth < captureHeight) {
                    captureWidth = screenSize.y;
                    captureHeight = screenSize.x;
                }
                if (projection == null) {
                    try {
                        projection = getMediaProjection(projectionIntent);
                    } catch (Exception e) {
                    }
                }
                // With no projection the callback gets onFail at once, without using up the retry
                // count.
                if (projection == null) {
                    if (callback != null) {
                        callback.onFail();
                    }
                    return;
                }
                // Holds at most one image, in RGBA_8888 to match the ARGB_8888 bitmap the pixels
                // are copied into.
                ImageReader reader = ImageReader.newInstance(captureWidth, captureHeight, PixelFormat.RGBA_8888, 1);
                createVirtualDisplay(captureWidth, captureHeight, reader.getSurface());
                try {
                    // Waits 300 ms for a frame to reach the reader. If none has arrived,
                    // acquireLatestImage returns null and the catch tries again.
                    Thread.sleep(300L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Image image = reader.acquireLatestImage();
                    Image.Plane plane = image.getPlanes()[0];
                    int pixelStride = plane.getPixelStride();
                    // the bitmap also covers the row padding of the buffer
                    int bitmapWidth = captureWidth + ((plane.getRowStride() - (pixelStride * captureWidth)) / pixelStride);
                    // Example: width 1080, pixel stride 4, row stride 4352 leaves 32 padding
                    // bytes, which is 8 pixels, so the bitmap is 1088 wide.
                    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, captureHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(plane.getBuffer());
                    if (callback != null) {
                        // The bitmap is delivered with its padding columns, an empty string and
                        // the density.
                        callback.onCapture(bitmap, "", densityDpi);
                    }
                    image.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // No frame yet: try again, up to the retry limit, which reports onFail.
                    captureWithRetry(width, height, retry + 1, callback);
                } finally {
                    // Each attempt closes its own reader here, even when it has started a retry,
                    // because the retry creates a new reader.
                    reader.close();
                }
            }
        });
    }

    public void captureScreen(int width, int height, CaptureCallback callback) {
        captureWithRetry(width, height, 1, callback);
    }

    public final void createVirtualDisplay(int width, int height, Surface surface) {
        // The first capture creates the display; later ones reuse it.
        if (virtualDisplay == null) {
            virtualDisplay = projection.createVirtualDisplay(
                    ScreenCapture.class.getName(), width, height, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    surface, null, null);
        } else {
            // Each capture points the display at its new reader's surface before resizing it to
            // that capture's size.
            virtualDisplay.setSurface(surface);
            virtualDisplay.resize(width, height, densityDpi);
        }
    }
}
