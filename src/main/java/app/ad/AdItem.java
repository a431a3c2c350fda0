/*
 * Serializable base for list items carrying an optional native ad view.
 */
package app.ad;

import android.view.View;

import java.io.Serializable;

/**
 * A list item that may carry a native ad view instead of its own content. The view is not
 * serialized, so an item (e.g. a CloudScript) can travel as an Intent extra.
 */
public class AdItem implements Serializable {
    /**
     * Null again after deserialization.
     */
    public transient View adNativeView;
}
