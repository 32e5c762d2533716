/*
 * Concrete binding for the image editor layout: it finds the nineteen named views and the root
 * ConstraintLayout in one pass over the inflated tree and hands them to ImageEditorBinding. The
 * static sViewsWithIds table gives each view id its slot in the array that
 * ViewDataBinding.mapBindings fills. The private constructor then reads those slots by number, so
 * the table and the casts must agree. The layout has no variables or observed fields, so the dirty
 * flag is the only state: markDirty sets it and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomColorPickerSeekBar;
import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;
import org.cyvoza.mediamanager.component.Squarely;
import org.cyvoza.mediamanager.photoeditor.ui.ImageEditorView;

import res.ViewIds;

public class ImageEditorToolsBinding extends ImageEditorBinding {

    /**
     * Filled once when the class loads and shared by every instance. Slot 0 is not listed; the
     * constructor reads the root layout from it.
     */
    private static final SparseIntArray sViewsWithIds;

    // view id -> index in the mapped bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.imageEditorView, 1);
        sViewsWithIds.put(ViewIds.imageTwo, 2);
        sViewsWithIds.put(ViewIds.titleText, 3);
        sViewsWithIds.put(ViewIds.imageOne, 4);
        sViewsWithIds.put(ViewIds.toolButton3, 5);
        sViewsWithIds.put(ViewIds.toolButton1, 6);
        sViewsWithIds.put(ViewIds.toolButton5, 7);
        sViewsWithIds.put(ViewIds.toolButton7, 8);
        sViewsWithIds.put(ViewIds.toolButton2, 9);
        sViewsWithIds.put(ViewIds.toolButton6, 10);
        sViewsWithIds.put(ViewIds.toolButton9, 11);
        sViewsWithIds.put(ViewIds.toolButton4, 12);
        sViewsWithIds.put(ViewIds.colorSeekBar, 13);
        sViewsWithIds.put(ViewIds.imageThree, 14);
        sViewsWithIds.put(ViewIds.imageFour, 15);
        sViewsWithIds.put(ViewIds.imageFive, 16);
        sViewsWithIds.put(ViewIds.toolButton10, 17);
        sViewsWithIds.put(ViewIds.toolButton8, 18);
        sViewsWithIds.put(ViewIds.progressBar, 19);
    }

    private final ConstraintLayout rootLayout;

    private long mDirtyFlags;

    public ImageEditorToolsBinding(DataBindingComponent bindingComponent, View root) {
        // 20 is the array size: slot 0 plus the 19 indices in sViewsWithIds. A view whose id is
        // missing from the inflated tree leaves its slot null, and the matching field is then
        // null.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }

    private ImageEditorToolsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing is observed. Example of the mapping: toolButton1 is
        // stored at 6 in sViewsWithIds, so bindings[6] fills the toolButton1 parameter. The slot
        // numbers do not follow the field order.
        super(bindingComponent, root, 0
                , (CustomImageView) bindings[4]
                , (CustomImageView) bindings[2]
                , (CustomImageView) bindings[14]
                , (CustomImageView) bindings[15]
                , (CustomImageView) bindings[16]
                , (CustomColorPickerSeekBar) bindings[13]
                , (CustomTextView) bindings[3]
                , (ImageEditorView) bindings[1]
                , (ProgressCircular) bindings[19]
                , (Squarely) bindings[6]
                , (Squarely) bindings[9]
                , (Squarely) bindings[5]
                , (Squarely) bindings[12]
                , (Squarely) bindings[7]
                , (Squarely) bindings[10]
                , (Squarely) bindings[8]
                , (Squarely) bindings[18]
                , (Squarely) bindings[11]
                , (Squarely) bindings[17]);

        // -1 sets every bit before markDirty narrows it to 1; both values are non-zero, so the
        // binding reads as pending either way.
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the root's tag removes the layout tag the library used to find the root.
        // setRootTag then records this binding on the root view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.markDirty();
    }

    /**
     * Sets the flag under the instance lock, then calls requestRebind outside it. requestRebind
     * schedules executeBindings for later rather than running it inside this call.
     */
    public void markDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag: the layout has no binding expressions, so no view is written.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value reads as pending, until executeBindings() clears it to 0.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as markDirty, since there is only one flag bit to set.
     */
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
