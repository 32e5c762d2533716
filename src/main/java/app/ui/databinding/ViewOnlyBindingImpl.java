/*
 * Binds a layout whose only mapped view is its root linear layout, so the class adds nothing
 * beyond the root reference and the dirty flag. mapBindings fills a one-slot array with the root.
 * The root's tag is then cleared and the binding recorded on it, and markDirty starts the
 * set-and-clear flag cycle used by the other bindings.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewOnlyBindingImpl extends ViewOnlyBinding {

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  private final LinearLayout rootLayout;

  public ViewOnlyBindingImpl(DataBindingComponent _bindingComponent,
      View _root) {
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 1, null, sViewsWithIds));
  }

  private ViewOnlyBindingImpl(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0);
    this.rootLayout = (LinearLayout) _bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(_root);
    markDirty();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void markDirty() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * Though declared after the methods, its -1 initializer runs before the constructor body, so the
   * constructor's markDirty call still leaves it at 1.
   */
  private long mDirtyFlags = -1L;

  @Override
  public void invalidateAll() {
    markDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
