/*
 * Builds the colorSeekBar binding from the layout's root views and tracks only whether a rebind is
 * pending. The constructor collects the views with mapBindings, assigns them to the inherited
 * fields and schedules a first rebind. executeBindings then just clears the dirty flag, because
 * the binding declares no variables and observes no fields.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomColorSeekBar;

import res.ViewIds;

public class ColorSeekBarBindingImpl extends ColorSeekBarBinding {

    /**
     * Maps a view id to its slot in the bindings array. The divider is found by id and goes to
     * slot 2, while slots 0 and 1 are filled from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.seekBarDivider, 2);
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * markDirty runs.
     */
    private long dirtyFlags = -1L;

    public ColorSeekBarBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        // Takes an array of roots because the layout can have more than one top-level view.
        // mapBindings returns an array of length 3.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }
    private ColorSeekBarBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (CustomColorSeekBar) bindings[0]
            , (View) bindings[2]
            , (FrameLayout) bindings[1]
            );
        // Clears the tags that mapBindings used to locate these views, so the tags are free for
        // other use.
        this.seekBar.setTag(null);
        this.container.setTag(null);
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
