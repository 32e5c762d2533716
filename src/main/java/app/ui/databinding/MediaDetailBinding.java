/*
 * Gives typed access to fifteen views of the media detail layout. Among them are a numbered check
 * box, cover, thumbnail and icon images, title, subtitle and count texts, a progress indicator, a
 * fragment container and two constraint layouts. The fields are final and set once by the subclass
 * constructor. Instances come from bind, which works on an already inflated view instead of
 * inflating one. ViewDataBinding.bind picks the binding for the mediaDetail layout id, and the
 * result is cast to this type.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentContainerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.CustomNumericalCheckBox;
import org.cyvoza.mediamanager.component.CustomTextView;
import org.cyvoza.mediamanager.component.ProgressCircular;
import org.cyvoza.mediamanager.component.Squarely;

public abstract class MediaDetailBinding extends ViewDataBinding {

  public final CustomNumericalCheckBox checkBox;

  public final View divider;

  public final CustomImageView coverImage;

  public final CustomImageView thumbnailImage;

  /**
   * Named deleteButton, but MediaDetailBindingImpl fills it from the view registered under
   * actionIcon.
   */
  public final CustomImageView deleteButton;

  public final FrameLayout container;

  /**
   * MediaDetailBindingImpl fills this from the view registered under detailTitle.
   */
  public final CustomTextView titleText;

  public final CustomTextView subtitleText;

  public final Squarely squarelyView;

  public final FragmentContainerView fragmentContainer;

  public final ProgressCircular progressBar;

  public final ConstraintLayout contentLayout;

  public final ConstraintLayout footerLayout;

  public final CustomImageView iconImage;

  public final CustomTextView countText;

  protected MediaDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomNumericalCheckBox checkBox, View divider, CustomImageView coverImage,
      CustomImageView thumbnailImage, CustomImageView deleteButton, FrameLayout container,
      CustomTextView titleText, CustomTextView subtitleText, Squarely squarelyView,
      FragmentContainerView fragmentContainer, ProgressCircular progressBar,
      ConstraintLayout contentLayout, ConstraintLayout footerLayout, CustomImageView iconImage,
      CustomTextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.divider = divider;
    this.coverImage = coverImage;
    this.thumbnailImage = thumbnailImage;
    this.deleteButton = deleteButton;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.squarelyView = squarelyView;
    this.fragmentContainer = fragmentContainer;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.iconImage = iconImage;
    this.countText = countText;
  }

  /**
   * Binds with a null binding component after the DataBindingUtil.getDefaultComponent() call.
   */
  public static MediaDetailBinding bind(View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  /**
   * The layout id passed here decides which binding ViewDataBinding.bind builds for view.
   */
  public static MediaDetailBinding bind(View view, Object _bindingComponent) {
    return (MediaDetailBinding) ViewDataBinding.bind(_bindingComponent, view, res.LayoutIds.mediaDetail);
  }
}
