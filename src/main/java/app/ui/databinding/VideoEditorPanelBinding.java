/*
 * Concrete binding for the video editor layout: one pass over the view tree gathers thirteen named
 * views and the root. The private constructor hands them to VideoEditorBinding in its parameter
 * order. sViewsWithIds fixes each view id's slot in the array that ViewDataBinding.mapBindings
 * fills, so the table and the constructor's indices must change together. The only state is a
 * dirty flag, set by markDirty together with a rebind request and cleared by executeBindings.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;
import org.cyvoza.mediamanager.component.Squarely;
import org.cyvoza.mediamanager.component.VideoTimelinePlayView;

import res.ViewIds;

public class VideoEditorPanelBinding extends VideoEditorBinding {

    /**
     * Slot 0 is not listed; the root goes there and becomes rootLayout. The title view's id is
     * videoTitleText, stored at slot 6.
     */
    private static final SparseIntArray sViewsWithIds;

    // view id -> index in the mapped bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.fragmentContainer, 1);
        sViewsWithIds.put(ViewIds.buttonFour, 2);
        sViewsWithIds.put(ViewIds.progressBar, 3);
        sViewsWithIds.put(ViewIds.imageView, 4);
        sViewsWithIds.put(ViewIds.checkBox, 5);
        sViewsWithIds.put(ViewIds.videoTitleText, 6);
        sViewsWithIds.put(ViewIds.containerLayout, 7);
        sViewsWithIds.put(ViewIds.buttonThree, 8);
        sViewsWithIds.put(ViewIds.buttonOne, 9);
        sViewsWithIds.put(ViewIds.buttonTwo, 10);
        sViewsWithIds.put(ViewIds.linearLayout, 11);
        sViewsWithIds.put(ViewIds.timelineView, 12);
        sViewsWithIds.put(ViewIds.buttonFive, 13);
    }

    private long mDirtyFlags;

    public VideoEditorPanelBinding(DataBindingComponent bindingComponent, View root) {
        // 14 slots: the root plus the 13 ids at 1 to 13. An id missing from the tree leaves its
        // slot null.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private VideoEditorPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: slot 7 (containerLayout) is passed first, and slot 0 (the root) is passed
        // eleventh as the rootLayout argument. Slot 6, from the videoTitleText id, fills
        // titleText.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[7]
                , (CustomNumericalCheckBox) bindings[5]
                , (Squarely) bindings[9]
                , (Squarely) bindings[10]
                , (Squarely) bindings[8]
                , (LinearLayout) bindings[11]
                , (CustomImageView) bindings[4]
                , (Squarely) bindings[2]
                , (FragmentContainerView) bindings[1]
                , (ProgressCircular) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (Squarely) bindings[13]
                , (CustomTextView) bindings[6]
                , (VideoTimelinePlayView) bindings[12]);

        // Every bit is set; markDirty then stores 1, which still reads as pending.
        this.mDirtyFlags = -1L;
        // rootLayout is the superclass field set from slot 0. Its library tag is cleared, and
        // setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.markDirty();
    }

    /**
     * Sets the flag under the lock and calls requestRebind after releasing it, so executeBindings
     * runs later, not within this call.
     */
    public void markDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so clearing the flag is the whole rebind.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value reads as pending, until executeBindings() resets it to 0.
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
