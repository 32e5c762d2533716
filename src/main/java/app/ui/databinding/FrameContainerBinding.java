/*
 * Wraps a layout whose only referenced view is a frame container, kept in the final container
 * field. inflate hands the frameContainer layout id to inflateInternal, and the three-argument
 * form passes a null binding component.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class FrameContainerBinding extends ViewDataBinding {

  public final FrameLayout container;

  protected FrameContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public static FrameContainerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static FrameContainerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
    return ViewDataBinding.<FrameContainerBinding>inflateInternal(inflater, res.LayoutIds.frameContainer, root, attachToRoot, _bindingComponent);
  }
}
