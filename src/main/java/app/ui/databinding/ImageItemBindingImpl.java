/*
 * Maps the image item's views from an inflated linear layout and tracks whether a rebind is
 * pending. mapBindings builds a three-slot array: slot 0 is the root, slot 1 the view under
 * itemImage and slot 2 the one under imageDivider. The private constructor passes slots 1 and 2 to
 * the parent as imageView and divider. A single lock-guarded flag, set by markDirty and cleared by
 * executeBindings, drives hasPendingBindings.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomImageView;

public class ImageItemBindingImpl extends ImageItemBinding {

  /**
   * Keys are view ids and values are array slots; because the highest slot is 2, mapBindings is
   * asked for three entries.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    SparseIntArray viewIntArray = new SparseIntArray();
    viewIntArray.put(res.ViewIds.itemImage, 1);
    viewIntArray.put(res.ViewIds.imageDivider, 2);
    sViewsWithIds = viewIntArray;
  }

  /**
   * Any nonzero value counts as pending, so both this initial -1 and the 1 set by markDirty make
   * hasPendingBindings return true.
   */
  private long mDirtyFlags = -1L;

  private final LinearLayout rootLayout;

  public ImageItemBindingImpl(DataBindingComponent _bindingComponent,
      View _root) {
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 3, null, sViewsWithIds));
  }

  private ImageItemBindingImpl(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (CustomImageView) _bindings[1]
        , (View) _bindings[2]
        );
    this.rootLayout = (LinearLayout) _bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(_root);
    markDirty();
  }

  /**
   * Sets the flag under the lock, then calls requestRebind() outside it.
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

  /**
   * Reports pending work until executeBindings() resets the flag.
   */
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
