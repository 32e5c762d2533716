/*
 * Exposes the image and text views of the card row layout as final fields. Callers obtain it
 * through inflate. The three-argument overload supplies a null component, and the four-argument
 * one hands the layout id and component to ViewDataBinding, which builds the concrete binding.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;

import res.LayoutIds;

public abstract class ImageTextCardBinding extends ViewDataBinding {

    public final CustomImageView imageView;

    public final CustomTextView textView;

    /**
     * Receives the two views from the concrete subclass in image-then-text order.
     */
    protected ImageTextCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomImageView imageView, CustomTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.textView = textView;
    }

    /**
     * Passes a null component to the overload below.
     */
    public static ImageTextCardBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    /**
     * Inflates LayoutIds.rowPhotoFilter and attaches it to root only when attachToRoot is true.
     */
    public static ImageTextCardBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<ImageTextCardBinding>inflateInternal(inflater, LayoutIds.rowPhotoFilter, root, attachToRoot, component);
    }
}
