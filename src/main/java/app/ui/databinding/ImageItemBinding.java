/*
 * Gives typed access to the image and divider of the image item layout. The fields are final and
 * filled by the subclass constructor. inflate passes the imageItem layout id to inflateInternal,
 * and the three-argument form forwards a null binding component.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import org.cyvoza.mediamanager.component.CustomImageView;

public abstract class ImageItemBinding extends ViewDataBinding {

  public final CustomImageView imageView;

  /**
   * Held as a plain View, so without a cast callers can change only generic View properties such
   * as visibility.
   */
  public final View divider;

  protected ImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomImageView imageView, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.divider = divider;
  }

  public static ImageItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static ImageItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
    return ViewDataBinding.<ImageItemBinding>inflateInternal(inflater, res.LayoutIds.imageItem, root, attachToRoot, _bindingComponent);
  }
}
