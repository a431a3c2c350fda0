package com.velretra.tool.script_record.listener;

/**
 * Told when a floating window closes (at its last position) or changes size.
 */
public interface OnCloseListener {
    void onClose(int x, int y);

    default void onSizeChanged(int w, int h) {
    }
}
