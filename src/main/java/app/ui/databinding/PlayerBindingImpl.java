/*
 * Builds the player binding from an existing root view. mapBindings fills an eight-slot array,
 * with the root constraint layout in slot 0 and the seven views whose ids appear in sViewsWithIds
 * in slots 1 to 7. The constructor passes those seven views to the superclass and keeps the root
 * privately. The binding has no variables or observed fields, so its only state is dirtyFlags: set
 * on construction and invalidation, cleared by executeBindings, and read by hasPendingBindings.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.ProgressCircular;

import res.ViewIds;

public class PlayerBindingImpl extends PlayerBinding {

    /**
     * Slot numbers here must match the indexes the constructor reads. For example,
     * ViewIds.playerView maps to 1, and bindings[1] becomes playerView.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.playerView, 1);
        sViewsWithIds.put(ViewIds.playerConstraintLayout, 2);
        sViewsWithIds.put(ViewIds.playerProgress, 3);
        sViewsWithIds.put(ViewIds.playerTitle, 4);
        sViewsWithIds.put(ViewIds.playerOverlay, 5);
        sViewsWithIds.put(ViewIds.playerImage, 6);
        sViewsWithIds.put(ViewIds.playerGroup, 7);
    }
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public PlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Uses eight slots: the tagged root plus seven views matched by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private PlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (Group) bindings[7]
            , (CustomImageView) bindings[6]
            , (ConstraintLayout) bindings[2]
            , (PlayerView) bindings[1]
            , (ProgressCircular) bindings[3]
            , (View) bindings[5]
            );
        // Slot 0 is the root. It is a ConstraintLayout separate from the constraintLayout field,
        // which comes from slot 2.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The first rebind is requested only after every field and tag is set.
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
     * No variables exist, so no id is accepted.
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
