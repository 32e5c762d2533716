/*
 * Exposes the single emoji text view of the emoji text layout as a final field, set once by the
 * subclass constructor. Both inflate overloads end in inflateInternal with the emojiText layout
 * id; the three-argument form supplies a null binding component.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import org.cyvoza.mediamanager.component.EmojiTextView;

public abstract class EmojiTextBinding extends ViewDataBinding {

  public final EmojiTextView textView;

  protected EmojiTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmojiTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public static EmojiTextBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static EmojiTextBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
    return ViewDataBinding.<EmojiTextBinding>inflateInternal(inflater, res.LayoutIds.emojiText, root, attachToRoot, _bindingComponent);
  }
}
