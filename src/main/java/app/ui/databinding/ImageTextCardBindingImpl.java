/*
 * Builds the card binding from one root view. mapBindings fills three slots: the root CardView
 * goes to slot 0, and the views with ids cardImage and cardText go to slots 1 and 2, which become
 * the inherited image and text fields. The card is kept privately and its binding tag is cleared.
 * dirtyFlags then tracks only whether a rebind is pending, and executeBindings clears it because
 * there is nothing to bind.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;

import res.ViewIds;

public class ImageTextCardBindingImpl extends ImageTextCardBinding {

    /**
     * Id-to-slot table read by mapBindings. Slot 0 is left for the tagged root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.cardImage, 1);
        sViewsWithIds.put(ViewIds.cardText, 2);
    }
    /**
     * Holds -1, which sets all bits, so hasPendingBindings is true until the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;
    private final CardView cardView;

    public ImageTextCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    /**
     * The casts throw ClassCastException if the views found at these slots are of other types.
     */
    private ImageTextCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CustomImageView) bindings[1]
            , (CustomTextView) bindings[2]
            );
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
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

    /**
     * No variables exist, so every id is reported as unknown.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
