/*
 * Exposes a Squarely view, a divider and a text view from the squarely label layout as final
 * fields. The three-argument inflate passes a null component to the four-argument form. That form
 * asks ViewDataBinding to inflate LayoutIds.squarelyLabel and return its concrete binding, and
 * attachToRoot decides whether the result is added to root.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.Squarely;

import res.LayoutIds;

public abstract class SquarelyLabelBinding extends ViewDataBinding {

    public final Squarely squarely;

    public final View divider;

    public final CustomTextView textView;

    /**
     * Stores the three views supplied by the concrete subclass, in parameter order.
     */
    protected SquarelyLabelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Squarely squarely, View divider, CustomTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.squarely = squarely;
        this.divider = divider;
        this.textView = textView;
    }

    public static SquarelyLabelBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static SquarelyLabelBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<SquarelyLabelBinding>inflateInternal(inflater, LayoutIds.squarelyLabel, root, attachToRoot, component);
    }
}
