/*
 * Gives typed access to eleven views of the checkBoxGrid layout so callers can reach them without
 * looking each one up. A caller gets an instance from one of the inflate overloads. The
 * three-argument overload delegates to the four-argument one, which asks ViewDataBinding to
 * inflate LayoutIds.checkBoxGrid and build the concrete binding for it. The constructor only
 * stores references, so the fields never change for the binding's lifetime and name views inside
 * the inflated hierarchy.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox;
import org.cyvoza.mediamanager.component.Squarely;

import res.LayoutIds;

public abstract class CheckBoxGridBinding extends ViewDataBinding {

    public final CustomNumericalCheckBox checkBox;

    public final Squarely leftSquarely;

    public final Squarely centerSquarely;

    public final Squarely rightSquarely;

    public final Squarely bottomSquarely;

    public final CustomImageView leftIcon;

    public final CustomImageView rightIcon;

    public final ConstraintLayout rootLayout;

    public final Squarely footerSquarely;

    public final View divider;

    public final View separator;

    /**
     * Subclasses pass the views in this parameter order. Several share the Squarely and
     * CustomImageView types, so the compiler cannot catch two of them being swapped. The base
     * constructor records the binding component, the root view and the count of observed local
     * fields.
     */
    protected CheckBoxGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomNumericalCheckBox checkBox, Squarely leftSquarely, Squarely centerSquarely,
            Squarely rightSquarely, Squarely bottomSquarely, CustomImageView leftIcon,
            CustomImageView rightIcon, ConstraintLayout rootLayout, Squarely footerSquarely,
            View divider, View separator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.leftSquarely = leftSquarely;
        this.centerSquarely = centerSquarely;
        this.rightSquarely = rightSquarely;
        this.bottomSquarely = bottomSquarely;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.rootLayout = rootLayout;
        this.footerSquarely = footerSquarely;
        this.divider = divider;
        this.separator = separator;
    }

    /**
     * Delegates with a null binding component. attachToRoot follows LayoutInflater rules: with
     * false, the new hierarchy is not added to root, but root still supplies its layout
     * parameters.
     */
    public static CheckBoxGridBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static CheckBoxGridBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<CheckBoxGridBinding>inflateInternal(inflater, LayoutIds.checkBoxGrid, root, attachToRoot, component);
    }
}
