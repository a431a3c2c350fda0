/*
 * One instance posts to a main-looper Handler, so callers on any thread can show a toast.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastHelper {
    public static final ToastHelper instance = new ToastHelper();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastHelper getInstance() {
        return instance;
    }

    public void show(Context context, CharSequence message) {
        // A null context and a null or empty message show nothing, so a failed response without
        // msg stays silent.
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        // The application context keeps the queued toast from holding on to an activity that may
        // close first.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        handler.post(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
    }
}
