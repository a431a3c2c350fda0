/*
 * Contract for an ad shown in a container: show starts it, and the inherited hooks resume and
 * release it.
 */
package app.ad;

import android.app.Activity;
import android.view.ViewGroup;

import app.floating.AdListener;

/**
 * Shows an ad in a container and reports it through an AdListener (FloatingAdHelper's controller).
 */
public interface AdPresenter extends AdDestroyable, AdResumable {
    void show(Activity activity, ViewGroup container, AdListener listener);
}
