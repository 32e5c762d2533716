// Stand-in for the outside rounded-drawable builder library (not served by any registry here).
// It builds a GradientDrawable: a rectangle, with rounded corners after rounded(), filled with one
// colour, or with a start-to-end gradient along an angle after setGradient(true), and an optional
// stroke.
package drawable;

import android.graphics.drawable.GradientDrawable;

public class DrawableBuilder {
    // By angle in steps of 45 degrees, counter-clockwise from left-to-right, as in a shape XML
    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR
    };

    private boolean rounded;
    private int corner;
    private int fill;
    private int strokeWidth;
    private int strokeColor;
    private boolean gradient;
    private int gradientType = GradientDrawable.LINEAR_GRADIENT;
    private int angle;
    private int startColor;
    private int endColor;

    public DrawableBuilder rounded() {
        rounded = true;
        return this;
    }

    /** Corner radius in px; used after rounded(). */
    public DrawableBuilder setCorner(int px) {
        corner = px;
        return this;
    }

    public DrawableBuilder setFill(int color) {
        fill = color;
        return this;
    }

    /** Stroke width in px; 0 draws no stroke. */
    public DrawableBuilder setStrokeWidth(int px) {
        strokeWidth = px;
        return this;
    }

    public DrawableBuilder setStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** With a gradient the start and end colours take the place of the fill. */
    public DrawableBuilder setGradient(boolean enabled) {
        gradient = enabled;
        return this;
    }

    public DrawableBuilder linearGradient() {
        gradientType = GradientDrawable.LINEAR_GRADIENT;
        return this;
    }

    /** Gradient angle in degrees, a multiple of 45: 0 runs left to right, 270 top to bottom. */
    public DrawableBuilder setAngle(int degrees) {
        angle = degrees;
        return this;
    }

    public DrawableBuilder setStartColor(int color) {
        startColor = color;
        return this;
    }

    public DrawableBuilder setEndColor(int color) {
        endColor = color;
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (rounded) {
            drawable.setCornerRadius(corner);
        }
        if (gradient) {
            drawable.setGradientType(gradientType);
            drawable.setOrientation(ORIENTATIONS[Math.floorMod(angle, 360) / 45]);
            drawable.setColors(new int[] {startColor, endColor});
        } else {
            drawable.setColor(fill);
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
