/*
 * A base for list dialogs. Its adapter gets its item layout and holders from the abstract
 * getLayoutId and createHolder methods of the subclass. bindContent gives the adapter its context,
 * so subclasses call super.bindContent before setting items and attaching the adapter.
 */
package app.ui.dialog;

import android.content.Context;

import app.ui.item.BindingListAdapter;
import app.ui.item.ItemHolder;

import ken.android.binding.ViewBinding;

import model.BaseEntity;

/*
 * 基础列表弹窗
 */
public abstract class BaseBindingDialog<T extends BaseEntity, VB extends ViewBinding, Holder extends ItemHolder> extends
    BaseDialog<VB> {

  /**
   * Each holder the adapter creates comes from the subclass, so a subclass can attach its own
   * listener there.
   */
  public BindingListAdapter<T, Holder> adapter = new BindingListAdapter<T, Holder>() {
    @Override
    public int getLayoutId() {
      return BaseBindingDialog.this.getLayoutId();
    }

    @Override
    public Holder createHolder() {
      return BaseBindingDialog.this.createHolder();
    }
  };

  public BaseBindingDialog(Context aContext) {
    super(aContext);
  }

  public abstract Holder createHolder();

  public abstract int getLayoutId();

  @Override
  public void bindContent() {
    adapter.setContext(context);
  }
}
