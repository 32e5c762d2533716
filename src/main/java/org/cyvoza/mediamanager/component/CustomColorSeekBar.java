package org.cyvoza.mediamanager.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour picker's bar: a horizontal gradient through black, white and the hues, inset by its
 * start and end padding. CustomColorPickerSeekBar reads the colour under its thumb from it.
 */
public final class CustomColorSeekBar extends View {

    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaddingStart(int padding) {
        setPaddingRelative(padding, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
    }

    public void setPaddingEnd(int padding) {
        setPaddingRelative(getPaddingStart(), getPaddingTop(), padding, getPaddingBottom());
    }

    /** The colour at the start of the gradient. */
    public int getStartingColor() {
        return COLORS[0];
    }

    /** The colour under x, in this view's coordinates; outside the gradient, its nearest end. */
    public int getColorAt(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float fraction = width <= 0 ? 0f : (x - getPaddingLeft()) / width;
        float position = Math.max(0f, Math.min(1f, fraction)) * (COLORS.length - 1);
        int index = Math.min((int) position, COLORS.length - 2);
        float t = position - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        if (right <= left) return;
        paint.setShader(new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(left, 0, right, getHeight(), radius, radius, paint);
    }
}
