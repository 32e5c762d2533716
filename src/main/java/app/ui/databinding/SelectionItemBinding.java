/*
 * Binds a selection item layout by finding its ten named views and the root in one pass over the
 * tree and handing them to CheckBoxGridBinding. The static table maps each view id to an array
 * slot that ViewDataBinding.mapBindings fills. The private constructor unpacks those slots by
 * number into the superclass arguments. The class keeps only a dirty flag: markDirty sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reads it.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox;
import org.cyvoza.mediamanager.component.Squarely;

import res.ViewIds;

public class SelectionItemBinding extends CheckBoxGridBinding {

    /**
     * Filled once at class load and shared by every instance. Slot 0 is left for the root, which
     * the constructor reads as a ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds;

    // view id -> index in the mapped bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.itemImage, 1);
        sViewsWithIds.put(ViewIds.overlayView, 2);
        sViewsWithIds.put(ViewIds.frameView, 3);
        sViewsWithIds.put(ViewIds.imageView, 4);
        sViewsWithIds.put(ViewIds.checkBox, 5);
        sViewsWithIds.put(ViewIds.itemButtonTwo, 6);
        sViewsWithIds.put(ViewIds.itemButtonOne, 7);
        sViewsWithIds.put(ViewIds.itemButtonThree, 8);
        sViewsWithIds.put(ViewIds.buttonTwo, 9);
        sViewsWithIds.put(ViewIds.buttonFive, 10);
    }

    private long mDirtyFlags;

    public SelectionItemBinding(DataBindingComponent bindingComponent, View root) {
        // 11 slots: 0 for the root and 1 to 10 for the ids listed above. Ids not found in the tree
        // leave null slots.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private SelectionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are read out of numeric order to match the superclass parameters. For example,
        // checkBox is slot 5 and goes first, while overlayView and frameView, slots 2 and 3, go
        // last as plain Views.
        super(bindingComponent, root, 0
                , (CustomNumericalCheckBox) bindings[5]
                , (Squarely) bindings[7]
                , (Squarely) bindings[6]
                , (Squarely) bindings[9]
                , (Squarely) bindings[8]
                , (CustomImageView) bindings[4]
                , (CustomImageView) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (Squarely) bindings[10]
                , (View) bindings[2]
                , (View) bindings[3]);

        // All bits are set first; markDirty then replaces this with 1, so it reads as pending
        // either way.
        this.mDirtyFlags = -1L;
        // rootLayout is not declared in this class and comes from the superclass. Its tag is
        // cleared, and setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // The flag is set under the lock, and requestRebind() is called only after the lock is released.
        this.markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The layout binds no expressions, so only the flag is reset.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts as pending, until executeBindings() resets the flags to 0.
            if (this.mDirtyFlags != 0) {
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
