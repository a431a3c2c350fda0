/*
 * Shows a dialog as a full-screen overlay added straight to the WindowManager instead of through
 * Android's Dialog class. show builds the binding once: it creates it, inflates it through
 * ScriptRecordApp, then calls bindContent, then registerListeners. It then adds the root view, or
 * only updates its layout if it is already attached. Since the binding is kept, bindContent and
 * registerListeners run only on the first show, and later shows reuse the same views. Confirm and
 * cancel clicks call their listener first and then dismiss. dismiss hides the keyboard, removes
 * the view and notifies dismissListener.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.overlay2.Dimens;

import com.velretra.tool.script_record.ScriptRecordApp;

import ken.android.binding.ViewBinding;

/*
 * 基础弹窗
 */
public abstract class BaseDialog<VB extends ViewBinding> {
    public Context context;

    /**
     * Null until the first show, so methods that read views through it, such as
     * bindConfirmOnClickById, need show to have run.
     */
    public VB binding;
    public WindowManager wm;
    public WindowManager.LayoutParams layoutParams;

    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    public BaseDialog.DismissListener dismissListener;

    public BaseDialog(Context aContext) {
        context = aContext;

        wm = (WindowManager) aContext.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // This window type belongs to accessibility services, so the context passed in must be
        // able to add such a window.
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window resizes when the soft keyboard opens, so input fields stay visible.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }


    public void setConfirmListener(View.OnClickListener aListener) {
        confirmListener = aListener;
    }

    public void setDismissListener(BaseDialog.DismissListener aDismissListener) {
        dismissListener = aDismissListener;
    }

    public void setCancelListener(View.OnClickListener aCancelListener) {
        cancelListener = aCancelListener;
    }


    /**
     * Inflation must come before bindContent so the views exist when content is filled in.
     * Listeners are registered last. The null check makes all of this happen only once.
     */
    private void ensureBinding() {
        if (binding == null) {
            binding = createBinding();
            ScriptRecordApp.instance.inflate(binding);
            bindContent();
            registerListeners();
        }
    }

    public abstract VB createBinding();

    public void onViewBound(View aRootView) {

    }

    public abstract void registerListeners();

    public abstract void bindContent();

    public void onShow() {

    }

    public void show() {
        ensureBinding();
        try {
            // 未挂载时添加，已挂载时只更新布局
            if (binding.getRootView().getParent() == null) {
                wm.addView(binding.getRootView(), layoutParams);
            } else {
                wm.updateViewLayout(binding.getRootView(), layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        // If dismiss is called before any show, the NullPointerException from binding is caught.
        // Removing a view that is not attached also fails inside the try. In both cases
        // dismissListener is still notified.
        View containerView = binding == null ? null : binding.getRootView();
        hideKeyboard(containerView);
        try {
            wm.removeViewImmediate(binding.getRootView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void close() {
        dismiss();
    }

    public int getDialogWidth() {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int dmWidth = dm.widthPixels;
        // In landscape the dialog width is the screen height with no margin. For example,
        // 2340x1080 gives 1080. In portrait, 1080x2340 gives 1080 minus twice Dimens.screenMargin.
        if (dmWidth > dm.heightPixels) {
            // 横屏时宽度取屏幕高度
            dmWidth = dm.heightPixels;
        } else {
            dmWidth = dmWidth - Dimens.screenMargin * 2;
        }
        return dmWidth;
    }

    /**
     * Resources and strings come from the application instance, not from the context passed in.
     */
    public Resources getResources() {
        return ScriptRecordApp.instance.getResources();
    }

    public String getString(int stringId) {
        return ScriptRecordApp.instance.getString(stringId);
    }

    public String getFormattedString(int stringId, Object... useFormatArgs) {
        return ScriptRecordApp.instance.getString(stringId, useFormatArgs);
    }

    public void bindConfirmOnClickById(int viewId) {
        bindConfirmOnClick(binding.getRootView().findViewById(viewId));
    }

    public void bindConfirmOnClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });
    }

    public void bindCancelOnClickById(int viewId) {
        bindCancelOnClick(binding.getRootView().findViewById(viewId));
    }

    public void bindCancelOnClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
    }

    public void hideKeyboard(View aEditText) {
        if (aEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(aEditText.getWindowToken(), 0);
    }

    /**
     * The listener runs while the dialog is still attached; dismiss follows. Subclasses override
     * this to check before closing or to add steps after it.
     */
    public void onConfirmClick(View aView) {
        if (confirmListener != null) {
            confirmListener.onClick(aView);
        }
        dismiss();
    }

    public void onCancelClick(View aView) {
        if (cancelListener != null) {
            cancelListener.onClick(aView);
        }
        dismiss();
    }

    /**
     * Tasks are posted through the application instance, not through this dialog's views.
     */
    public void post(Runnable aTask) {
        ScriptRecordApp.instance.post(aTask);
    }

    public void postDelayed(Runnable aTask, long delayMillis) {
        ScriptRecordApp.instance.postDelayed(aTask, delayMillis);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
