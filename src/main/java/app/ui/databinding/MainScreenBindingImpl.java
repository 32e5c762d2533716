/*
 * Builds the main screen binding from an existing root view. mapBindings walks the hierarchy and
 * fills a sixteen-slot array: slot 0 holds the root frame, and each view whose id appears in
 * sViewsWithIds lands in the slot listed for that id. The constructor hands slots 1 to 15 to the
 * inherited fields in the order the superclass expects, keeps the root privately, clears its tag
 * and schedules a first rebind. There are no variables or observed fields, so executeBindings only
 * resets the pending flag.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.ProgressCircular;
import org.cyvoza.mediamanager.component.Squarely;
import org.cyvoza.mediamanager.component.SquarelyTextView;

import res.ViewIds;

public class MainScreenBindingImpl extends MainScreenBinding {

    /**
     * Each entry pairs a view id with its slot. The slot numbers must stay below the sixteen
     * passed to mapBindings and must match the indexes the constructor reads.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.mainLinearLayout, 1);
        sViewsWithIds.put(ViewIds.mainContentLayout, 2);
        sViewsWithIds.put(ViewIds.mainFrameLayout, 3);
        sViewsWithIds.put(ViewIds.mainInputLayout, 4);
        sViewsWithIds.put(ViewIds.mainAutoComplete, 5);
        sViewsWithIds.put(ViewIds.mainImage, 6);
        sViewsWithIds.put(ViewIds.mainCoordinator, 7);
        sViewsWithIds.put(ViewIds.mainRecycler, 8);
        sViewsWithIds.put(ViewIds.progress, 9);
        sViewsWithIds.put(ViewIds.mainConstraintLayout, 10);
        sViewsWithIds.put(ViewIds.mainOverlay, 11);
        sViewsWithIds.put(ViewIds.adContainer, 12);
        sViewsWithIds.put(ViewIds.mainSquarely, 13);
        sViewsWithIds.put(ViewIds.mainTitle, 14);
        sViewsWithIds.put(ViewIds.fragmentContainer, 15);
    }
    /**
     * Every bit is set, so the binding counts as pending until executeBindings first runs.
     */
    private long dirtyFlags = -1L;
    private final FrameLayout rootLayout;

    public MainScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }
    private MainScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of order to match the superclass parameters. For example, the
        // coordinator comes from slot 7 because ViewIds.mainCoordinator maps to 7, and the
        // recycler comes from slot 8 through ViewIds.mainRecycler.
        super(bindingComponent, root, 0
            , (CoordinatorLayout) bindings[7]
            , (LinearLayout) bindings[1]
            , (RecyclerView) bindings[8]
            , (ConstraintLayout) bindings[10]
            , (ConstraintLayout) bindings[2]
            , (FrameLayout) bindings[3]
            , (TextInputLayout) bindings[4]
            , (MaterialAutoCompleteTextView) bindings[5]
            , (FragmentContainerView) bindings[15]
            , (FrameLayout) bindings[12]
            , (CustomImageView) bindings[6]
            , (ProgressCircular) bindings[9]
            , (View) bindings[11]
            , (Squarely) bindings[13]
            , (SquarelyTextView) bindings[14]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Removes the root's binding tag after mapBindings has used it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    /**
     * Sets the dirty bit under this object's lock, then asks the framework to schedule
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

    /**
     * Reads the flag under the same lock that markDirty and executeBindings use, so it sees their
     * latest write.
     */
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
