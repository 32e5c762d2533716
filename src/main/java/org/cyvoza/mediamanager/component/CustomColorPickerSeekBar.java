/*
 * Color picker made of a color seek bar with a floating thumb container laid over it. This view
 * handles all touches on the seek bar. Each touch moves the thumb horizontally to the finger
 * within the bar and raises it vertically. It also reads the color under the finger and resizes
 * the thumb's padding from its height, reporting color and offset changes to the optional
 * listener. When the finger lifts, the thumb returns to rest centered on the bar. The initial
 * color is taken once, after the first layout, when view sizes are known.
 */
package org.cyvoza.mediamanager.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import app.ui.databinding.ColorSeekBarBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import app.core.AppUtils;

import sc.DrawableIds;

public final class CustomColorPickerSeekBar extends ConstraintLayout {

    private final ColorSeekBarBinding binding;
    private OnSeekBarChangeListener seekBarChangeListener;
    private int color;
    /**
     * Compared against each newly computed offset in updateThumbOffset.
     */
    private int lastThumbOffset;

    public CustomColorPickerSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        Intrinsics.checkNotNullParameter(context, "context");
        binding = ColorSeekBarBinding.inflate(LayoutInflater.from(context), this, true);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(context), this, true)");

        int padding = (int) AppUtils.dpToPx(12);
        getSeekBar().setPaddingEnd(padding);
        getSeekBar().setPaddingStart(padding);

        // Returning true consumes every event, so the seek bar's own touch handling never runs,
        // and position and color come only from this code.
        getSeekBar().setOnTouchListener((view, motionEvent) -> {
            setupXPositionOfThumb(motionEvent);
            setupYPositionOfThumb(motionEvent);
            setColor(motionEvent.getX());
            // Padding is computed here from the Y set by setupYPositionOfThumb, before the lift or
            // reset below moves the thumb again.
            updateThumbOffset();
            // Lifting the finger snaps the thumb back to its resting Y. Any other action raises it
            // a further 60dp, but never above Y 0.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                resetThumbY();
            } else {
                liftThumb();
            }
            return true;
        });

        // Runs once after the first layout and then removes itself, so later layouts do not reset
        // the chosen color. If the starting color is 0, the same as the field's default, setColor
        // returns early and no tint is applied.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setColor(binding.seekBar.getStartingColor());
                updateThumbOffset();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void resetThumbY() {
        getThumbContainer().setY((float) getMinThumbContainerY());
    }

    private void liftThumb() {
        float offset = AppUtils.dpToPx(60);
        float currentY = getThumbContainer().getY();
        float updatedY = currentY - offset;
        getThumbContainer().setY((float) RangesKt.coerceAtLeast(updatedY, getMaxTop()));
    }

    private void setupXPositionOfThumb(MotionEvent motionEvent) {
        // Centers the thumb on the touch X, then clamps it to the bar's horizontal span. For
        // example, with the bar at x 0, bar width 300 and thumb width 60, a touch at 10 gives -20
        // and clamps to 0, while a touch at 290 gives 260 and clamps to 240.
        float thumbX = motionEvent.getX() - getThumbContainer().getWidth() / 2;
        if (thumbX < getSeekBar().getX()) {
            getThumbContainer().setX(getSeekBar().getX());
        } else if (thumbX > getSeekBar().getX()
                + getSeekBar().getWidth()
                - getThumbContainer().getWidth()) {
            getThumbContainer()
                    .setX(
                            getSeekBar().getX()
                                    + getSeekBar().getWidth()
                                    - getThumbContainer().getWidth());
        } else {
            getThumbContainer().setX(thumbX);
        }
    }

    private void setupYPositionOfThumb(MotionEvent event) {
        // Event Y is relative to the seek bar, so a positive Y means the finger is below the bar's
        // top and the thumb rests. Above the bar, Y is converted to parent coordinates and clamped
        // at the top. For example, with the bar at Y 120, a touch at Y -50 gives 70, and a touch
        // at Y -150 gives -30, which clamps to 0.
        if (event.getY() > 0) {
            resetThumbY();
        } else if (event.getY() + getSeekBar().getY() < getMaxTop()) {
            getThumbContainer().setY(getMaxTop());
        } else {
            getThumbContainer().setY(event.getY() + getSeekBar().getY());
        }
    }

    private int getMaxPadding() {
        return getThumbContainer().getWidth() / 3;
    }

    private int getMinPadding() {
        return (int) AppUtils.dpToPx(1);
    }

    private float getMaxTop() {
        return 0f;
    }

    /**
     * Resting Y, where the thumb's center lines up with the bar's center; both heights are halved
     * with integer division.
     */
    private float getMinThumbContainerY() {
        float seekbarCenter = getSeekBar().getY() + getSeekBar().getHeight() / 2;
        return seekbarCenter - getThumbContainer().getHeight() / 2;
    }

    private float computeThumbPadding() {
        float yPosition = getThumbContainer().getY();
        // This returns padding in pixels: 0 at the top grows linearly to 1 at
        // the resting Y. With width 90, a 3px minimum, resting Y 100 and Y 50, it gives 0.5 * (30
        // - 3) + 3 = 16.5.
        float progress = (yPosition - getMaxTop()) / (getMinThumbContainerY() - getMaxTop());
        float paddingPixels = progress * (getMaxPadding() - getMinPadding()) + getMinPadding();
        return paddingPixels;
    }

    // The higher the thumb is lifted, the smaller its padding becomes.
    private void updateThumbOffset() {
        float padding = computeThumbPadding();
        // The offset is half the thumb width minus the padding, truncated. In the 90px example
        // above it is 45 - 16.5 = 28.5, so 28, and the padding applied to each side is 16.
        int updatedOffset = (int) (getThumbContainer().getWidth() / 2 - padding);
        if (lastThumbOffset != updatedOffset) {
            if (seekBarChangeListener != null) {
                seekBarChangeListener.onThumbOffsetChanged(updatedOffset);
            }
            getThumbContainer()
                    .setPadding(
                            (int) padding,
                            (int) padding,
                            (int) padding,
                            (int) padding);
        }
    }

    private void setColor(float x) {
        // The color is read from the seek bar at the touch X, in the bar's own coordinates.
        setColor(getSeekBar().getColorAt(x));
    }

    private void setColor(int rawValue) {
        // A repeated color returns early, so the listener call and the drawable reload run only on
        // a real change.
        if (this.color == rawValue) return;

        this.color = rawValue;
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onColorChanged(rawValue);
        }

        Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableIds.color_picker_thumb);
        Intrinsics.checkNotNull(drawable);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // users of the same resource.
        drawable = drawable.mutate();
        Intrinsics.checkNotNullExpressionValue(drawable, "drawable.mutate()");
        // SRC_IN keeps the drawable's shape and alpha and fills it with the picked color.
        drawable.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        rawValue, BlendModeCompat.SRC_IN));

        getThumb().setBackground(drawable);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.seekBarChangeListener = listener;
    }

    private CustomColorSeekBar getSeekBar() {
        CustomColorSeekBar customColorSeekBar = binding.seekBar;
        Intrinsics.checkNotNullExpressionValue(customColorSeekBar, "binding.seekBar");
        return customColorSeekBar;
    }

    private View getThumb() {
        View view = binding.divider;
        Intrinsics.checkNotNullExpressionValue(view, "binding.divider");
        return view;
    }

    private FrameLayout getThumbContainer() {
        FrameLayout frameLayout = binding.container;
        Intrinsics.checkNotNullExpressionValue(frameLayout, "binding.container");
        return frameLayout;
    }


    public interface OnSeekBarChangeListener {

        void onColorChanged(int color);

        void onThumbOffsetChanged(int offset);
    }
}
