/*
 * Callback contract for an ad: readiness, countdown ticks, clicks, close, and failure with an
 * index and message.
 */
package app.floating;

import android.view.View;

public interface AdCallback {
    void onAdClose();
    
    void onCallback();
    
    void onCountdown(long millis);
    
    void onClick();
    
    View getAdView();
    
    void onAdReady();
    
    void onFail(int index, String message);
}
