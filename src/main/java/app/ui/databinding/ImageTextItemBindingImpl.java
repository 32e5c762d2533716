/*
 * Finds the image and title views of the image text item inside an inflated constraint layout and
 * tracks a pending-rebind flag. mapBindings returns a three-slot array: slot 0 is the root, slot 1
 * the view with the leftImage id and slot 2 the view with titleText. Slot 1 becomes imageView even
 * though its id is leftImage, so a change to the id or the slot number must be matched on the
 * other side. markDirty, executeBindings and hasPendingBindings share the flag under the instance
 * lock.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;

public class ImageTextItemBindingImpl extends ImageTextItemBinding {

  private static final SparseIntArray sViewsWithIds;

  static {
    SparseIntArray viewIntArray = new SparseIntArray();
    viewIntArray.put(res.ViewIds.leftImage, 1);
    viewIntArray.put(res.ViewIds.titleText, 2);
    sViewsWithIds = viewIntArray;
  }

  private long mDirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  public ImageTextItemBindingImpl(DataBindingComponent _bindingComponent,
      View _root) {
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 3, null, sViewsWithIds));
  }

  private ImageTextItemBindingImpl(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (CustomImageView) _bindings[1]
        , (CustomTextView) _bindings[2]
        );
    this.rootLayout = (ConstraintLayout) _bindings[0];
    // Clears the tag that mapBindings read to find the root, before setRootTag records this
    // binding on the root view.
    this.rootLayout.setTag(null);
    setRootTag(_root);
    markDirty();
  }

  /**
   * The lock covers the flag only; requestRebind() follows outside it.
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
