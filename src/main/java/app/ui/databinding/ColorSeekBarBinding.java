/*
 * Exposes the seek bar, divider and container views of the colorSeekBar layout as final fields.
 * Instances come from inflate. The three-argument call routes through the four-argument overload
 * with a null component, and that overload lets ViewDataBinding inflate the layout and create the
 * matching concrete binding.
 */
package app.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.cyvoza.mediamanager.component.CustomColorSeekBar;

import res.LayoutIds;

public abstract class ColorSeekBarBinding extends ViewDataBinding {

    public final CustomColorSeekBar seekBar;

    public final View divider;

    public final FrameLayout container;

    /**
     * Stores the three views handed over by the concrete subclass after the base constructor
     * records component, root and field count.
     */
    protected ColorSeekBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomColorSeekBar seekBar, View divider, FrameLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seekBar = seekBar;
        this.divider = divider;
        this.container = container;
    }

    public static ColorSeekBarBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static ColorSeekBarBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<ColorSeekBarBinding>inflateInternal(inflater, LayoutIds.colorSeekBar, root, attachToRoot, component);
    }
}
