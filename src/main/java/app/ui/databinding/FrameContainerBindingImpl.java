/*
 * Binds a layout whose root is itself the frame container, so no view is looked up by id.
 * mapBindings fills a one-slot array whose slot 0 is the root, and that root becomes the container
 * field. The dirty flag follows a lock-guarded cycle: markDirty sets it, executeBindings clears it
 * and hasPendingBindings reads it.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FrameContainerBindingImpl extends FrameContainerBinding {

  private static final SparseIntArray sViewsWithIds;

  static {
    // Null because no child view is looked up by id; only the root lands in the array.
    sViewsWithIds = null;
  }

  private long mDirtyFlags = -1L;

  public FrameContainerBindingImpl(DataBindingComponent _bindingComponent,
      View _root) {
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 1, null, sViewsWithIds));
  }

  private FrameContainerBindingImpl(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (FrameLayout) _bindings[0]
        );
    // container is the root, so this clears the root's own tag before setRootTag records the
    // binding on it.
    this.container.setTag(null);
    setRootTag(_root);
    markDirty();
  }

  /**
   * requestRebind() is called outside the lock.
   */
  public void markDirty() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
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
