/*
 * Listener passed to FloatingAdHelper.show. It adds onAdShow to the AdCallback set and gets
 * onFail(CODE_NONE, "") when no controller is attached.
 */
package app.floating;

import android.view.View;

public interface AdListener {
    void onAdClose();
    
    void onCallback();
    
    void onCountdown(long millis);
    
    void onClick();
    
    View getAdView();
    
    void onAdShow();
    
    void onAdReady();
    
    void onFail(int index, String message);
}
