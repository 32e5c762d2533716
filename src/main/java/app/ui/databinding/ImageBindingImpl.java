/*
 * Builds the image binding from a single root view. mapBindings fills a two-slot array, with the
 * root frame in slot 0 and the view with id frameImage in slot 1. The constructor keeps the frame
 * privately, passes the image view up and requests a first rebind. Because the binding has no
 * variables or observed fields, executeBindings only resets the dirty flag that hasPendingBindings
 * reports.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomImageView;

import res.ViewIds;

public class ImageBindingImpl extends ImageBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.frameImage, 1);
    }
    /**
     * All bits are set at construction, so a rebind counts as pending from the start.
     */
    private long dirtyFlags = -1L;
    private final FrameLayout rootLayout;

    public ImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private ImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomImageView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's binding tag once mapBindings has used it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    /**
     * Sets the single dirty bit under this object's lock, then asks the framework to schedule
     * executeBindings.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
