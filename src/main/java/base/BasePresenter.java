/*
 * A base presenter that keeps its view, activity and loading dialog, and offers main-thread
 * posting and page exit. attach has to run before the other hooks, because they rely on ui and
 * activity. After onDestroyed, ui is null, so code that runs later must check it.
 */
package base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import manager.DialogManager;
import popup.LoadingDialog;

/**
 * The presenter half of a page: the view (a {@code TitleFragment<P>}) creates it from its type
 * argument and hands itself over as {@link #ui}, with its activity and arguments, then forwards its
 * lifecycle to it.
 */
public class BasePresenter<V> {
    /**
     * One shared main-thread handler. runOnUi posts even from the main thread, so the runnable
     * runs later, never inline.
     */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public V ui;
    public FragmentActivity activity;
    public LoadingDialog loadingDialog;

    public void attach(V ui, FragmentActivity activity, Bundle arguments) {
        this.ui = ui;
        this.activity = activity;
        // A null argument becomes an empty Bundle, so parseArguments is never handed null.
        parseArguments(arguments != null ? arguments : new Bundle());
    }

    public void parseArguments(Bundle arguments) {
    }

    public void onCreated() {
    }

    /** Runs once the view's layout is built. */
    public void initData() {
    }

    public void onResumed() {
    }

    public void onPaused() {
    }

    /** Lets go of the page: an answer that lands after it closed finds no {@link #ui}. */
    public void onDestroyed() {
        dismissLoading();
        ui = null;
    }

    public void exitPage() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void runOnUi(Runnable runnable) {
        MAIN.post(runnable);
    }

    public void showLoading(int messageRes) {
        // The old dialog is dismissed first, so at most one loading dialog is held and a second
        // call replaces the first.
        dismissLoading();
        // Needs a non-null activity from attach; the message comes from a string resource id.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(activity.getString(messageRes));
        DialogManager.getInstance().show(activity, loadingDialog);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
