/*
 * A single release hook shared by ad wrappers, called when their screen is destroyed.
 */
package app.ad;

/**
 * An ad that releases what it holds when its screen goes away.
 */
public interface AdDestroyable {
    void onDestroy();
}
