/*
 * Builds the squarely label binding from the layout's root views. With no id table, mapBindings
 * locates all three views through their binding tags: the divider in slot 0, the Squarely in slot
 * 1 and the text view in slot 2. Every tag is then cleared and a first rebind is requested. No
 * variables or fields are observed, so executeBindings only resets the pending flag.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.Squarely;

public class SquarelyLabelBindingImpl extends SquarelyLabelBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because every view is found by tag, not by id.
        sViewsWithIds = null;
    }
    private long dirtyFlags = -1L;

    public SquarelyLabelBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // Accepts an array because the layout can have more than one top-level view.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }
    private SquarelyLabelBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (Squarely) bindings[1]
            , (View) bindings[0]
            , (CustomTextView) bindings[2]
            );
        // Clears the tags that mapBindings read, so they are free for other use.
        this.squarely.setTag(null);
        this.divider.setTag(null);
        this.textView.setTag(null);
        setRootTag(roots);
        markDirty();
    }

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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
