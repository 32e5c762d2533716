/*
 * Holds typed references to the five views of the checkable item layout: a numbered check box, two
 * images, a divider and a label. Callers get an instance through inflate, which hands the
 * checkableItem layout id to inflateInternal; CheckableItemBindingImpl then fills the final fields
 * through the protected constructor, so each field is set once and never changes.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox;
import org.cyvoza.mediamanager.component.CustomTextView;

public abstract class CheckableItemBinding extends ViewDataBinding {

  public final CustomNumericalCheckBox checkBox;

  public final CustomImageView leftImage;

  public final CustomImageView rightImage;

  public final View divider;

  public final CustomTextView labelText;

  protected CheckableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomNumericalCheckBox checkBox, CustomImageView leftImage, CustomImageView rightImage,
      View divider, CustomTextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.divider = divider;
    this.labelText = labelText;
  }

  /**
   * Passes a null binding component to the four-argument inflate.
   */
  public static CheckableItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the returned binding's root
   * view is not yet attached to it.
   */
  public static CheckableItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
    return ViewDataBinding.<CheckableItemBinding>inflateInternal(inflater, res.LayoutIds.checkableItem, root, attachToRoot, _bindingComponent);
  }
}
