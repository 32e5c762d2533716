/*
 * Typed view holder for the video editor layout: two ConstraintLayouts, a LinearLayout, a numeric
 * check box, five buttons, an image, a fragment container, a progress indicator, a title and a
 * timeline play view. VideoEditorPanelBinding finds these views and passes them to the protected
 * constructor, which keeps them in public final fields. Unlike the inflate-based holders in this
 * package, its static entry point binds a view that is already inflated to LayoutIds.videoEditor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;
import org.cyvoza.mediamanager.component.Squarely;
import org.cyvoza.mediamanager.component.VideoTimelinePlayView;

import res.LayoutIds;

public abstract class VideoEditorBinding extends ViewDataBinding {

    public final ConstraintLayout containerLayout;

    public final CustomNumericalCheckBox checkBox;

    public final Squarely buttonOne;

    public final Squarely buttonTwo;

    public final Squarely buttonThree;

    public final LinearLayout linearLayout;

    public final CustomImageView imageView;

    public final Squarely buttonFour;

    public final FragmentContainerView fragmentContainer;

    public final ProgressCircular progressBar;

    /**
     * The root ConstraintLayout is exposed here, so a subclass uses this field for the root
     * instead of declaring its own.
     */
    public final ConstraintLayout rootLayout;

    public final Squarely buttonFive;

    public final CustomTextView titleText;

    public final VideoTimelinePlayView timelineView;

    /**
     * Order matters: containerLayout and rootLayout are both ConstraintLayout and the five buttons
     * are all Squarely. Swapped arguments still compile but point fields at the wrong views.
     */
    protected VideoEditorBinding(Object component, View root, int localFieldCount
            , ConstraintLayout containerLayout
            , CustomNumericalCheckBox checkBox
            , Squarely buttonOne
            , Squarely buttonTwo
            , Squarely buttonThree
            , LinearLayout linearLayout
            , CustomImageView imageView
            , Squarely buttonFour
            , FragmentContainerView fragmentContainer
            , ProgressCircular progressBar
            , ConstraintLayout rootLayout
            , Squarely buttonFive
            , CustomTextView titleText
            , VideoTimelinePlayView timelineView) {

        super(component, root, localFieldCount);
        this.containerLayout = containerLayout;
        this.checkBox = checkBox;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.linearLayout = linearLayout;
        this.imageView = imageView;
        this.buttonFour = buttonFour;
        this.fragmentContainer = fragmentContainer;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.buttonFive = buttonFive;
        this.titleText = titleText;
        this.timelineView = timelineView;

    }

    public static VideoEditorBinding bind(View view) {
        // Binds with a null component, so no DataBindingComponent is used.
        DataBindingUtil.getDefaultComponent();
        return VideoEditorBinding.bindInternal(view, null);
    }

    public static VideoEditorBinding bindInternal(View root, Object component) {
        // The library binds the given view as the root of LayoutIds.videoEditor, and the result is
        // cast to this class.
        return (VideoEditorBinding) ViewDataBinding.bind(component, root, LayoutIds.videoEditor);
    }

}
