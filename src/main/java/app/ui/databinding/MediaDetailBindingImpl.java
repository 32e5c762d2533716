/*
 * Builds the media detail binding over an existing view tree and keeps one pending-rebind flag.
 * mapBindings walks the tree into a fifteen-slot array: slot 0 is the root, which becomes
 * contentLayout, and slots 1 to 14 hold the views whose ids sViewsWithIds lists. The private
 * constructor hands those slots to the parent in the parent's field order, so a field's slot is
 * set by the id the view was found under, not by the field's position. No variables are accepted,
 * so the lock-guarded flag changes only through markDirty, invalidateAll and executeBindings.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;
import org.cyvoza.mediamanager.component.Squarely;

public class MediaDetailBindingImpl extends MediaDetailBinding {

  /**
   * Fourteen ids map to slots 1 to 14; for example actionIcon maps to 10, which is passed as
   * deleteButton, and detailTitle maps to 14, which is passed as titleText.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    SparseIntArray viewIntArray = new SparseIntArray();
    viewIntArray.put(res.ViewIds.fragmentContainer, 1);
    viewIntArray.put(res.ViewIds.iconImage, 2);
    viewIntArray.put(res.ViewIds.coverImage, 3);
    viewIntArray.put(res.ViewIds.checkBox, 4);
    viewIntArray.put(res.ViewIds.countText, 5);
    viewIntArray.put(res.ViewIds.squarelyView, 6);
    viewIntArray.put(res.ViewIds.footerLayout, 7);
    viewIntArray.put(res.ViewIds.container, 8);
    viewIntArray.put(res.ViewIds.divider, 9);
    viewIntArray.put(res.ViewIds.actionIcon, 10);
    viewIntArray.put(res.ViewIds.progressBar, 11);
    viewIntArray.put(res.ViewIds.thumbnailImage, 12);
    viewIntArray.put(res.ViewIds.subtitleText, 13);
    viewIntArray.put(res.ViewIds.detailTitle, 14);
    sViewsWithIds = viewIntArray;
  }

  private long mDirtyFlags = -1L;

  public MediaDetailBindingImpl(DataBindingComponent _bindingComponent,
      View _root) {
    // Fifteen slots: the fourteen views mapped by id plus the root at slot 0.
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 15, null, sViewsWithIds));
  }

  private MediaDetailBindingImpl(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (CustomNumericalCheckBox) _bindings[4]
        , (View) _bindings[9]
        , (CustomImageView) _bindings[3]
        , (CustomImageView) _bindings[12]
        , (CustomImageView) _bindings[10]
        , (FrameLayout) _bindings[8]
        , (CustomTextView) _bindings[14]
        , (CustomTextView) _bindings[13]
        , (Squarely) _bindings[6]
        , (FragmentContainerView) _bindings[1]
        , (ProgressCircular) _bindings[11]
        , (ConstraintLayout) _bindings[0]
        , (ConstraintLayout) _bindings[7]
        , (CustomImageView) _bindings[2]
        , (CustomTextView) _bindings[5]
        );
    // contentLayout is the root, so its tag is cleared after mapping and before setRootTag records
    // this binding on it.
    this.contentLayout.setTag(null);
    setRootTag(_root);
    markDirty();
  }

  /**
   * Only the flag write is locked; requestRebind() is called after the lock is released.
   */
  public void markDirty() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * Clearing the flag makes hasPendingBindings() report false until markDirty runs again.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }

  /**
   * True from construction until executeBindings() runs.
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
