/*
 * Exposes the image and title text of the image text layout through final fields set by the
 * subclass constructor. Unlike the item bindings that take a parent, inflate here always calls
 * inflateInternal with a null root and attachToRoot false. The returned root view therefore has no
 * parent and gets no layout parameters from one.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomTextView;

public abstract class ImageTextBinding extends ViewDataBinding {

  public final CustomImageView imageView;

  public final CustomTextView titleText;

  protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomImageView imageView, CustomTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.titleText = titleText;
  }

  public static ImageTextBinding inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  public static ImageTextBinding inflate(LayoutInflater inflater,
      Object _bindingComponent) {
    return ViewDataBinding.<ImageTextBinding>inflateInternal(inflater, res.LayoutIds.imageText, null, false, _bindingComponent);
  }
}
