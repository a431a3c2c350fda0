/*
 * Resolves the launch intent through the package manager, builds that activity with it and lets a
 * second of main-looper time pass. It then paints the decor view, plus the newest showing dialog
 * centred over it, into one ARGB bitmap and saves it as PNG. Native graphics mode is what makes
 * draw produce real pixels.
 */
package com.velretra.tool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import config.AppConfig;
import server.AppServer;

/**
 * The start command (README): starts the server replacement, then the launcher activity the
 * manifest names, the way Android would, and writes what it shows to target/screenshots/start.png;
 * fails when the launcher shows no window. Run with {@code mvn -B test -Dtest=AppStart}; not part of
 * the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        // A package with no launcher entry returns null here, and the next line then fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks posted with delays of up to one second, so anything shown shortly after start
        // is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View decor = activity.getWindow().getDecorView();
        // A zero width or height would also make createBitmap throw, so this check comes first.
        assertTrue("the launcher shows no window", decor.isAttachedToWindow() && decor.getWidth() > 0 && decor.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Saved and restored so the translation applies only to the dialog.
            canvas.save();
            // Centres the dialog: a 1080-wide screen with an 800-wide dialog shifts it right by
            // 140.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        // The screenshots.dir system property overrides the default folder.
        File out = new File(System.getProperty("screenshots.dir", "target/screenshots"), "start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("started " + launcher.getName() + " against " + server.getBaseUrl() + "; screen: " + out);
        server.http.stop(0);
    }
}
