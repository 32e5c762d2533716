/*
 * Exposes fifteen views of the main screen layout as final fields. They include a RecyclerView, a
 * text input with auto-complete, a fragment container, an image, a progress indicator and an
 * overlay. Unlike the inflate-based bindings, it is obtained with bind, which attaches to a view
 * hierarchy that already exists. The one-argument bind passes a null component. The two-argument
 * bind asks ViewDataBinding to bind root against LayoutIds.mainScreen and casts the result.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.ProgressCircular;
import org.cyvoza.mediamanager.component.Squarely;
import org.cyvoza.mediamanager.component.SquarelyTextView;

import res.LayoutIds;

public abstract class MainScreenBinding extends ViewDataBinding {

    public final CoordinatorLayout coordinator;

    public final LinearLayout linearLayout;

    public final RecyclerView recyclerView;

    public final ConstraintLayout constraintLayout;

    public final ConstraintLayout contentLayout;

    public final FrameLayout frameLayout;

    public final TextInputLayout inputLayout;

    public final MaterialAutoCompleteTextView autoCompleteView;

    public final FragmentContainerView fragmentContainer;

    public final FrameLayout adContainer;

    public final CustomImageView imageView;

    public final ProgressCircular progressBar;

    public final View overlay;

    public final Squarely squarely;

    public final SquarelyTextView titleText;

    /**
     * The base constructor records the component, root and count of observed local fields, then
     * each view from the concrete subclass is stored in parameter order. The two constraint
     * layouts and the two frame layouts share types, so swapping either pair would still compile.
     */
    protected MainScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CoordinatorLayout coordinator, LinearLayout linearLayout, RecyclerView recyclerView,
            ConstraintLayout constraintLayout, ConstraintLayout contentLayout,
            FrameLayout frameLayout, TextInputLayout inputLayout,
            MaterialAutoCompleteTextView autoCompleteView, FragmentContainerView fragmentContainer,
            FrameLayout adContainer, CustomImageView imageView, ProgressCircular progressBar,
            View overlay, Squarely squarely, SquarelyTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinator = coordinator;
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;
        this.constraintLayout = constraintLayout;
        this.contentLayout = contentLayout;
        this.frameLayout = frameLayout;
        this.inputLayout = inputLayout;
        this.autoCompleteView = autoCompleteView;
        this.fragmentContainer = fragmentContainer;
        this.adContainer = adContainer;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.overlay = overlay;
        this.squarely = squarely;
        this.titleText = titleText;
    }

    /**
     * Delegates with a null component.
     */
    public static MainScreenBinding bind(View root) {
        DataBindingUtil.getDefaultComponent();
        return bind(root, null);
    }

    /**
     * The lookup is keyed on LayoutIds.mainScreen, and the cast assumes the binding built for that
     * id is this type.
     */
    public static MainScreenBinding bind(View root, Object component) {
        return (MainScreenBinding) ViewDataBinding.bind(component, root, LayoutIds.mainScreen);
    }
}
