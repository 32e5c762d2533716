/*
 * Exposes the image view of the image layout as a final field. The three-argument inflate passes a
 * null component to the four-argument form. That form asks ViewDataBinding to inflate
 * LayoutIds.image under root and return its concrete binding.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomImageView;

import res.LayoutIds;

public abstract class ImageBinding extends ViewDataBinding {

    public final CustomImageView imageView;

    /**
     * Stores the image view supplied by the concrete subclass.
     */
    protected ImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    public static ImageBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static ImageBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        return ViewDataBinding.<ImageBinding>inflateInternal(inflater, LayoutIds.image, root, attachToRoot, component);
    }
}
