package com.velretra.tool.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.velretra.tool.listener.CaptureCallback;
import com.velretra.tool.script_record.listener.OnScreenShotPermissionResultListener;
import com.xbclick.R;

import app.assist.ScreenCapture;
import app.assist.TextRecognizer;
import app.nav.IntentUtils;

/**
 * Foreground service holding the MediaProjection that OcrActivity was granted, and the captures
 * the player's text and colour checks read: a region goes to TextRecognizer, a pixel is reported
 * as its ARGB value in decimal. A failed capture reports onReqResultCancel.
 */
public class ScreenShotService extends Service {
    public static final String EXTRA_DATA = "data";
    public static final String CHANNEL_ID = "screen_shot";

    public static void start(Context context, Intent data, OnScreenShotPermissionResultListener listener) {
        Intent intent = new Intent(context, ScreenShotService.class);
        intent.putExtra(EXTRA_DATA, data);
        IntentUtils.putBinder(intent, listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void captureRegion(Context context, final int left, final int top, final int right, final int bottom, final OnScreenShotPermissionResultListener listener) {
        capture(context, new CaptureCallback() {
            @Override
            public void onCapture(Bitmap bitmap, String path, int densityDpi) {
                Rect region = new Rect(left, top, right, bottom);
                if (!region.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                    onFail();
                    return;
                }
                Bitmap cropped = Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height());
                TextRecognizer.getInstance().recognize(cropped, TextRecognizer.MERGE_DISTANCE, listener);
            }

            @Override
            public void onFail() {
                try {
                    listener.onReqResultCancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void captureColor(Context context, final float x, final float y, final OnScreenShotPermissionResultListener listener) {
        capture(context, new CaptureCallback() {
            @Override
            public void onCapture(Bitmap bitmap, String path, int densityDpi) {
                try {
                    listener.onReqResultSuc(String.valueOf(bitmap.getPixel((int) x, (int) y)));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFail();
                }
            }

            @Override
            public void onFail() {
                try {
                    listener.onReqResultCancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void capture(Context context, CaptureCallback callback) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ScreenCapture.getInstance().captureScreen(metrics.widthPixels, metrics.heightPixels, callback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground();
        ScreenCapture screenCapture = ScreenCapture.getInstance();
        screenCapture.init(this);
        Intent data = intent.getParcelableExtra(EXTRA_DATA);
        if (data != null) {
            screenCapture.startProjection(data);
        }
        OnScreenShotPermissionResultListener listener = OnScreenShotPermissionResultListener.Stub.asInterface(IntentUtils.getBinder(intent.getExtras()));
        if (listener != null) {
            try {
                listener.OnReqPermissionResult(screenCapture.hasProjection() ? "" : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return START_NOT_STICKY;
    }

    private void startForeground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.screen_shot_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setSmallIcon(R.drawable.ic_script_run_start)
                .setContentTitle(getString(R.string.screen_shot_notice))
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        ScreenCapture.getInstance().release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
