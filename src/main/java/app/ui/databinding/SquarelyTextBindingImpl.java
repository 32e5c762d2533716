/*
 * Builds the squarely text binding from the layout's root views. No id table is used, so
 * mapBindings places the three views by their binding tags: the overlay in slot 0, the Squarely in
 * slot 1 and the text view in slot 2. The constructor clears those tags, records the roots and
 * requests a first rebind. executeBindings just resets dirtyFlags, since there are no variables or
 * observed fields.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.Squarely;

public class SquarelyTextBindingImpl extends SquarelyTextBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        // No id-to-slot table is needed because every view carries a binding tag.
        sViewsWithIds = null;
    }
    /**
     * Starts with all bits set, so hasPendingBindings is true before the first executeBindings.
     */
    private long dirtyFlags = -1L;

    public SquarelyTextBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }
    private SquarelyTextBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (Squarely) bindings[1]
            , (CustomTextView) bindings[2]
            , (View) bindings[0]
            );
        this.squarely.setTag(null);
        this.textView.setTag(null);
        this.overlay.setTag(null);
        setRootTag(roots);
        markDirty();
    }

    /**
     * Sets the dirty bit under this object's lock, then schedules executeBindings through the
     * framework.
     */
    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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

    /**
     * No observable fields are registered, so no change ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
