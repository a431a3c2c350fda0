/*
 * Every inflate overload fills in defaults (no parent, attach true) and ends in the four-argument
 * one. That one inflates the resource and passes the result, with index 0, to the subclass's
 * bindView. bindView(View) binds an existing view with no root.
 */
package ken.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the generated-style view bindings: a binding inflates its layout and keeps the views of
 * that layout in public fields.
 */
public abstract class ViewBinding {

    public abstract View getRootView();

    public abstract ViewBinding bindView(View view, View root, int index);

    public abstract int getIndexCount();

    public abstract ViewBinding inflate(LayoutInflater layoutInflater);

    public ViewBinding bindView(View view) {
        return bindView(view, null, 0);
    }

    public ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource) {
        return inflate(layoutInflater, layoutResource, null);
    }

    public ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup) {
        return inflate(layoutInflater, layoutResource, viewGroup, true);
    }

    /**
     * With a null parent, LayoutInflater ignores attachToRoot and returns the layout's own root
     * view, which bindView receives.
     */
    public ViewBinding inflate(LayoutInflater layoutInflater, int layoutResource, ViewGroup viewGroup, boolean attachToRoot) {
        return bindView(layoutInflater.inflate(layoutResource, viewGroup, attachToRoot), viewGroup, 0);
    }
}
