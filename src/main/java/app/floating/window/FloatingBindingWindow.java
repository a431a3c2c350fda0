/*
 * Floating window whose content is driven by a BindingListAdapter. The adapter gets holder
 * creation and the layout id from the subclass's createHolder and getLayoutId. initView then gives
 * the adapter the app context once initWindow has inflated the binding.
 */
package app.floating.window;

import com.velretra.tool.script_record.ScriptRecordApp;

import model.BaseEntity;
import app.ui.item.BindingListAdapter;
import app.ui.item.ItemHolder;

import ken.android.binding.ViewBinding;

public abstract class FloatingBindingWindow<T extends BaseEntity, VB extends ViewBinding, Holder extends ItemHolder>
        extends FloatingWindowBase<VB> {
    public static final String TAG2 = "b";

    /**
     * This anonymous adapter calls back into the outer window, so subclasses supply holders and
     * layouts without subclassing the adapter.
     */
    public BindingListAdapter<T, Holder> bindingHolder = new BindingListAdapter<T, Holder>() {

        @Override
        public Holder createHolder() {
            return FloatingBindingWindow.this.createHolder();
        }

        @Override
        public int getLayoutId() {
            return FloatingBindingWindow.this.getLayoutId();
        }
    };

    @Override
    public void initView() {
        // An override of initView that skips super leaves the adapter without a context.
        bindingHolder.setContext(ScriptRecordApp.instance.getContext());
    }

    public abstract Holder createHolder();

    public abstract int getLayoutId();

}
