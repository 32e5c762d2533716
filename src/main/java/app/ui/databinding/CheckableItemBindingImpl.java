/*
 * Finds the item's views in an inflated tree and tracks, with one flag, whether a rebind is
 * pending. The public constructor has mapBindings collect the views into a six-slot array: slot 0
 * is the root, and slots 1 to 5 hold the views looked up by id through sViewsWithIds. The private
 * constructor casts each slot into the matching parent field. markDirty sets the flag and asks for
 * a rebind, executeBindings clears it, and hasPendingBindings reads it, all under the instance
 * lock.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox;
import org.cyvoza.mediamanager.component.CustomTextView;

public class CheckableItemBindingImpl extends CheckableItemBinding {

  /**
   * Maps each view id to its slot in the bindings array; for example itemCheckBox goes to slot 5,
   * which the private constructor passes as checkBox.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    SparseIntArray viewIntArray = new SparseIntArray();
    viewIntArray.put(res.ViewIds.rightImage, 1);
    viewIntArray.put(res.ViewIds.itemDivider, 2);
    viewIntArray.put(res.ViewIds.leftImage, 3);
    viewIntArray.put(res.ViewIds.labelText, 4);
    viewIntArray.put(res.ViewIds.itemCheckBox, 5);
    sViewsWithIds = viewIntArray;
  }

  /**
   * Starts with every bit set; the constructor's markDirty call replaces it with 1.
   */
  private long mDirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  public CheckableItemBindingImpl(DataBindingComponent _bindingComponent,
      View _root) {
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 6, null, sViewsWithIds));
  }

  private CheckableItemBindingImpl(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (CustomNumericalCheckBox) _bindings[5]
        , (CustomImageView) _bindings[3]
        , (CustomImageView) _bindings[1]
        , (View) _bindings[2]
        , (CustomTextView) _bindings[4]
        );
    this.rootLayout = (ConstraintLayout) _bindings[0];
    // Clears the tag that mapBindings read to find the root, before setRootTag records this
    // binding on the root view.
    this.rootLayout.setTag(null);
    setRootTag(_root);
    markDirty();
  }

  /**
   * requestRebind() runs after the lock is released.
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
