/*
 * Exposes the search bar's text input and clear icon through final fields set by the subclass
 * constructor. bind works on an already inflated view: it asks ViewDataBinding.bind for the
 * binding of the searchBar layout and casts the result. The one-argument form passes a null
 * binding component.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import org.cyvoza.mediamanager.component.CustomImageView;

public abstract class SearchBarBinding extends ViewDataBinding {

  public final EditText searchInput;

  public final CustomImageView clearIcon;

  protected SearchBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText searchInput, CustomImageView clearIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchInput = searchInput;
    this.clearIcon = clearIcon;
  }

  public static SearchBarBinding bind(View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  public static SearchBarBinding bind(View view, Object _bindingComponent) {
    return (SearchBarBinding) ViewDataBinding.bind(_bindingComponent, view, res.LayoutIds.searchBar);
  }
}
