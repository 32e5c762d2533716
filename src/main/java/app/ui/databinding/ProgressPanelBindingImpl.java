/*
 * Builds the progress panel binding from an existing root. mapBindings fills eight slots. Slot 0
 * is the root, which here becomes the inherited footerLayout field rather than a private one, and
 * slots 1 to 7 come from the ids in sViewsWithIds. After assigning the fields, the constructor
 * clears the root's tag and requests a first rebind. With no variables or observed fields,
 * executeBindings only resets dirtyFlags.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;

import res.ViewIds;

public class ProgressPanelBindingImpl extends ProgressPanelBinding {

    /**
     * ViewIds.fragmentContainer and ViewIds.progress also appear in the main screen table. Each
     * binding maps them to its own slots, which are 6 and 7 here.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.panelContentLayout, 1);
        sViewsWithIds.put(ViewIds.panelImage, 2);
        sViewsWithIds.put(ViewIds.panelTitle, 3);
        sViewsWithIds.put(ViewIds.panelPoster, 4);
        sViewsWithIds.put(ViewIds.panelOverlay, 5);
        sViewsWithIds.put(ViewIds.fragmentContainer, 6);
        sViewsWithIds.put(ViewIds.progress, 7);
    }
    /**
     * All bits are set, so a rebind counts as pending until executeBindings first runs.
     */
    private long dirtyFlags = -1L;

    public ProgressPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ProgressPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FragmentContainerView) bindings[6]
            , (View) bindings[5]
            , (CustomImageView) bindings[2]
            , (CustomImageView) bindings[4]
            , (ConstraintLayout) bindings[1]
            , (ProgressCircular) bindings[7]
            , (ConstraintLayout) bindings[0]
            , (CustomTextView) bindings[3]
            );
        // footerLayout is the root from slot 0, so this clears the root's binding tag.
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the rebind request sees a fully built binding.
        markDirty();
    }

    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Nothing is bound, so this only marks the binding clean under the lock.
     */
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
