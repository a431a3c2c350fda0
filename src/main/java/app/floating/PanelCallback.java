/*
 * Callback contract for panel items addressed by index. It covers selection, visibility, removal,
 * index changes, results with a code and message, layout application, and views being attached or
 * replaced, plus a state change.
 */
package app.floating;

import android.view.View;
import android.view.ViewGroup;

public interface PanelCallback {
    void onStateChange(int state);
    
    void onSelect(int index);
    
    void onShow(int index);
    
    void onHide(int index);
    
    void onRemove(int index);
    
    void onIndexChange(int index);
    
    void onResult(int index, int result, String message);
    
    void onLayoutApplied(int index, View view, ViewGroup.LayoutParams params);
    
    void onViewAttached(int index, View view);
    
    void onViewReplaced(int index, View view);
}
