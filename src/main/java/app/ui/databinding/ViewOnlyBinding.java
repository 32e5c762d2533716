/*
 * Base type for a layout with no referenced views; it only passes its arguments on to
 * ViewDataBinding.
 */
package app.ui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ViewOnlyBinding extends ViewDataBinding {
  protected ViewOnlyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
