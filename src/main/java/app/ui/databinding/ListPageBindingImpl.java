/*
 * Resolves the list page's views from an inflated tree into the parent's fields and tracks a
 * pending-rebind flag. mapBindings returns a seven-slot array: slot 0 is the root, which becomes
 * contentLayout, and slots 1 to 6 come from sViewsWithIds. The private constructor's arguments
 * follow the parent constructor's order, not the slot order, so each cast pairs a field with its
 * slot, for example headerImage with slot 5 and secondaryList with slot 1. markDirty sets the
 * flag, executeBindings clears it and hasPendingBindings reads it, all under the instance lock.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.ProgressCircular;

public class ListPageBindingImpl extends ListPageBinding {

  private static final SparseIntArray sViewsWithIds;

  static {
    SparseIntArray viewIntArray = new SparseIntArray();
    viewIntArray.put(res.ViewIds.secondaryList, 1);
    viewIntArray.put(res.ViewIds.primaryList, 2);
    viewIntArray.put(res.ViewIds.cardView, 3);
    viewIntArray.put(res.ViewIds.footerImage, 4);
    viewIntArray.put(res.ViewIds.headerImage, 5);
    viewIntArray.put(res.ViewIds.progressBar, 6);
    sViewsWithIds = viewIntArray;
  }

  private long mDirtyFlags = -1L;

  public ListPageBindingImpl(DataBindingComponent _bindingComponent,
      View _root) {
    // Seven is one more than the highest slot in sViewsWithIds, which leaves room for the root at
    // slot 0.
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 7, null, sViewsWithIds));
  }

  private ListPageBindingImpl(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (CustomImageView) _bindings[5]
        , (CustomImageView) _bindings[4]
        , (CardView) _bindings[3]
        , (ProgressCircular) _bindings[6]
        , (RecyclerView) _bindings[2]
        , (ConstraintLayout) _bindings[0]
        , (RecyclerView) _bindings[1]
        );
    this.contentLayout.setTag(null);
    setRootTag(_root);
    markDirty();
  }

  /**
   * The flag is set under the lock, and requestRebind() is called after it is released.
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
   * Stays true from construction until executeBindings() clears the flag.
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
