/*
 * Exposes a Squarely view, a text view and an overlay from the squarely text layout as final
 * fields. The three-argument inflate passes a null component to the four-argument form. That form
 * asks ViewDataBinding to inflate LayoutIds.squarelyText under root and return the matching
 * concrete binding.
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

public abstract class SquarelyTextBinding extends ViewDataBinding {

    public final Squarely squarely;

    public final CustomTextView textView;

    public final View overlay;

    /**
     * Stores the views from the concrete subclass in parameter order.
     */
    protected SquarelyTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Squarely squarely, CustomTextView textView, View overlay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.squarely = squarely;
        this.textView = textView;
        this.overlay = overlay;
    }

    public static SquarelyTextBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static SquarelyTextBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<SquarelyTextBinding>inflateInternal(inflater, LayoutIds.squarelyText, root, attachToRoot, component);
    }
}
