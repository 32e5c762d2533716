/*
 * Holds the image and title text views of the image text item layout as final fields, assigned
 * once by the subclass constructor. Callers get an instance from inflate, which passes the
 * imageTextItem layout id, the parent and attachToRoot to inflateInternal. The three-argument
 * overload fills in a null binding component.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;

public abstract class ImageTextItemBinding extends ViewDataBinding {

  public final CustomImageView imageView;

  public final CustomTextView titleText;

  protected ImageTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomImageView imageView, CustomTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.titleText = titleText;
  }

  public static ImageTextItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static ImageTextItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
    return ViewDataBinding.<ImageTextItemBinding>inflateInternal(inflater, res.LayoutIds.imageTextItem, root, attachToRoot, _bindingComponent);
  }
}
