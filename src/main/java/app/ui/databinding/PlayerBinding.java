/*
 * Exposes seven views of the player layout as final fields: a title, a constraint-layout Group, an
 * image, the layout itself, an ExoPlayer PlayerView, a progress indicator and an overlay. It is
 * obtained with bind on an existing hierarchy. The one-argument form passes a null component. The
 * two-argument form asks ViewDataBinding for the binding tied to LayoutIds.player and casts it.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.cyvoza.mediamanager.component.CustomImageView;
import org.cyvoza.mediamanager.component.ProgressCircular;

import res.LayoutIds;

public abstract class PlayerBinding extends ViewDataBinding {

    public final TextView titleText;

    public final Group group;

    public final CustomImageView imageView;

    public final ConstraintLayout constraintLayout;

    public final PlayerView playerView;

    public final ProgressCircular progressBar;

    public final View overlay;

    /**
     * Stores the views supplied by the concrete subclass, in parameter order, after the base
     * constructor records component, root and field count.
     */
    protected PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText, Group group, CustomImageView imageView,
            ConstraintLayout constraintLayout, PlayerView playerView, ProgressCircular progressBar,
            View overlay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.group = group;
        this.imageView = imageView;
        this.constraintLayout = constraintLayout;
        this.playerView = playerView;
        this.progressBar = progressBar;
        this.overlay = overlay;
    }

    public static PlayerBinding bind(View root) {
        DataBindingUtil.getDefaultComponent();
        return bind(root, null);
    }

    public static PlayerBinding bind(View root, Object component) {
        return (PlayerBinding) ViewDataBinding.bind(component, root, LayoutIds.player);
    }
}
