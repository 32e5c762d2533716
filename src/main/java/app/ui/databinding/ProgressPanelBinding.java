/*
 * Exposes eight views of the progress panel layout as final fields. They include a fragment
 * container, an overlay, two image views, a progress indicator, two constraint layouts and a
 * title. It is obtained with bind on an already inflated hierarchy. The one-argument form passes a
 * null component. The two-argument form asks ViewDataBinding for the binding registered for
 * LayoutIds.progressPanel, then casts it.
 */
package app.ui.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;

import res.LayoutIds;

public abstract class ProgressPanelBinding extends ViewDataBinding {

    public final FragmentContainerView fragmentContainer;

    public final View overlay;

    public final CustomImageView imageView;

    public final CustomImageView posterView;

    public final ConstraintLayout contentLayout;

    public final ProgressCircular progressBar;

    public final ConstraintLayout footerLayout;

    public final CustomTextView titleText;

    /**
     * After the base constructor records component, root and field count, the views are stored in
     * parameter order. contentLayout and footerLayout share a type, as do imageView and
     * posterView, so the compiler does not check their order.
     */
    protected ProgressPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FragmentContainerView fragmentContainer, View overlay, CustomImageView imageView,
            CustomImageView posterView, ConstraintLayout contentLayout, ProgressCircular progressBar,
            ConstraintLayout footerLayout, CustomTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.overlay = overlay;
        this.imageView = imageView;
        this.posterView = posterView;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
    }

    public static ProgressPanelBinding bind(View root) {
        DataBindingUtil.getDefaultComponent();
        return bind(root, null);
    }

    /**
     * The cast assumes the binding produced for LayoutIds.progressPanel is this type.
     */
    public static ProgressPanelBinding bind(View root, Object component) {
        return (ProgressPanelBinding) ViewDataBinding.bind(component, root, LayoutIds.progressPanel);
    }
}
