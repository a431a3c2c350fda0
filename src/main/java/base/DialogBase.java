/*
 * A base for layout-driven dialogs. onCreate removes the title, inflates the subclass's layout,
 * applies the stored cancelable flag, then hands the view to initView. onStart applies the
 * optional background and width each time the dialog is shown. bindCloseView and bindSureView need
 * contentView, so they work only from initView onward.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * The app's dialogs: a layout (getLayoutRes) bound in initView; a close view cancels, a sure view
 * confirms (and closes unless autoDismiss is off).
 */
public abstract class DialogBase extends Dialog {
    public Context mContext;
    public View contentView;
    public View.OnClickListener sureClickListener;
    public View.OnClickListener cancelClickListener;
    /**
     * When false, a sure click leaves the dialog open, e.g. so the listener can check input first.
     */
    public boolean autoDismiss = true;
    /**
     * Also decides whether a touch outside closes the dialog, but only when onCreate applies it.
     */
    public boolean cancelable = true;

    public DialogBase(Context context) {
        super(context);
        mContext = context;
    }

    public abstract int getLayoutRes();

    public abstract void initView(View contentView);

    /** The window width in pixels; 0 keeps the default. */
    public int getDialogWidth() {
        // Read on each onStart, so a subclass may return a different width between shows.
        return 0;
    }

    /** The window background; 0 keeps the default. */
    public int getBackgroundRes() {
        return 0;
    }

    /** Kept for onCreate too, where the window is set up again. */
    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView; the platform refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // inflated against a parent, so the layout root keeps its width and height
        contentView = LayoutInflater.from(mContext).inflate(getLayoutRes(), new FrameLayout(mContext), false);
        setContentView(contentView, contentView.getLayoutParams());
        setCancelable(cancelable);
        // Set only here, so a later setCancelable(false) still lets an outside touch close a
        // dialog that has already been created.
        setCanceledOnTouchOutside(cancelable);
        // Runs last, once the content and flags are in place, so the subclass can find and bind
        // its views.
        initView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Checked on every show, so the background is applied again whenever the dialog
            // starts.
            if (getBackgroundRes() != 0) {
                window.setBackgroundDrawableResource(getBackgroundRes());
            }
            if (getDialogWidth() > 0) {
                // The height is always wrap_content; only a positive width changes the window
                // size.
                window.setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void bindCloseView(int id) {
        // The id has to exist in the inflated layout; findViewById returning null would throw
        // here.
        contentView.findViewById(id).setOnClickListener(this::onCloseClick);
    }

    public void bindSureView(int id) {
        contentView.findViewById(id).setOnClickListener(this::onSureClick);
    }

    public void onCloseClick(View view) {
        // The dialog is dismissed before the cancel listener runs, so the listener acts on a
        // dialog that is already closing.
        dismiss();
        if (cancelClickListener != null) {
            cancelClickListener.onClick(view);
        }
    }

    public void onSureClick(View view) {
        // With autoDismiss on, the dialog closes before the confirm listener runs; with it off,
        // the listener decides.
        if (autoDismiss) {
            dismiss();
        }
        if (sureClickListener != null) {
            sureClickListener.onClick(view);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        sureClickListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }
}
