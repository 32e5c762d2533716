/*
 * Concrete binding for the photo editor layout: it collects the seven named views and the root
 * ConstraintLayout in one pass and passes them to PhotoEditorBinding. sViewsWithIds assigns each
 * view id an array slot, mapBindings fills the array, and the private constructor unpacks it by
 * those slot numbers. With no variables or observed fields, only the dirty flag changes: markDirty
 * sets it and requests a rebind, and executeBindings clears it.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;

import res.ViewIds;

public class PhotoEditorContentBinding extends PhotoEditorBinding {

    private static final SparseIntArray sViewsWithIds;

    // view id -> index in the mapped bindings array
    static {
        // The ids imageOne and imageTwo fill the imagePrimary and imageSecondary fields. For
        // example, imageOne is slot 4, which the constructor passes as the first image argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.photoEditorView, 1);
        sViewsWithIds.put(ViewIds.imageTwo, 2);
        sViewsWithIds.put(ViewIds.titleText, 3);
        sViewsWithIds.put(ViewIds.imageOne, 4);
        sViewsWithIds.put(ViewIds.progressBar, 5);
        sViewsWithIds.put(ViewIds.container, 6);
        sViewsWithIds.put(ViewIds.recyclerView, 7);
    }

    private final ConstraintLayout rootLayout;

    private long mDirtyFlags;

    public PhotoEditorContentBinding(DataBindingComponent bindingComponent, View root) {
        // 8 slots: the root at 0 plus the seven listed ids at 1 to 7. A slot stays null if its id
        // is absent from the tree.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private PhotoEditorContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot table. For example, container is slot 6 and goes in as the
        // FrameLayout argument; a view of another type under that id would throw
        // ClassCastException here.
        super(bindingComponent, root, 0
                , (CustomImageView) bindings[4]
                , (CustomImageView) bindings[2]
                , (CustomTextView) bindings[3]
                , (FrameLayout) bindings[6]
                , (ProgressCircular) bindings[5]
                , (RecyclerView) bindings[7]
                , (PhotoEditorView) bindings[1]);

        // Starts with all bits set; markDirty below replaces this with 1, which is still pending.
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Drops the root's library tag, and setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.markDirty();
    }

    /**
     * Sets the flag under the lock and requests the rebind after the lock is released. The rebind
     * runs executeBindings later, not inside this call.
     */
    public void markDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so clearing the flag is all the work.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value means pending, until executeBindings() stores 0.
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
