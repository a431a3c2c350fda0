/*
 * onShowList asks for the list; onWindowFlagChanged passes whether the window takes touches.
 */
package listener;

/**
 * Events of the full-screen recording layer to its window.
 */
public interface FloatingRecordListener {
    void onShowList();

    void onWindowFlagChanged(boolean touchable);
}
