/*
 * Locates the emoji text view inside an inflated frame and keeps a pending-rebind flag.
 * mapBindings fills a two-slot array: slot 0 is the root frame, and slot 1 is the view registered
 * under emojiTextView in sViewsWithIds. That view is cast into the parent's textView field, and
 * the root is kept in rootLayout. Every method that touches the flag holds the instance lock, and
 * no variables or observable fields are accepted, so the flag changes only through markDirty,
 * invalidateAll and executeBindings.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.EmojiTextView;

public class EmojiTextBindingImpl extends EmojiTextBinding {

  private static final SparseIntArray sViewsWithIds;

  static {
    SparseIntArray viewIntArray = new SparseIntArray();
    viewIntArray.put(res.ViewIds.emojiTextView, 1);
    sViewsWithIds = viewIntArray;
  }

  /**
   * -1 sets every bit; the constructor's markDirty call overwrites it with 1.
   */
  private long mDirtyFlags = -1L;

  private final FrameLayout rootLayout;

  public EmojiTextBindingImpl(DataBindingComponent _bindingComponent,
      View _root) {
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 2, null, sViewsWithIds));
  }

  private EmojiTextBindingImpl(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (EmojiTextView) _bindings[1]
        );
    this.rootLayout = (FrameLayout) _bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(_root);
    // Runs last, so hasPendingBindings() reports pending work from the moment the binding exists.
    markDirty();
  }

  public void markDirty() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * Resets the flag to 0; hasPendingBindings() then returns false.
   */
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
