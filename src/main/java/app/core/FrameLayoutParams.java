/*
 * Builds FrameLayout.LayoutParams from sizes and margins given in dp. Sizes pass through
 * toPixelSize, so negative sizes keep their meaning as layout constants. Margins are always
 * converted with AppUtils.dpToPx.
 */
package app.core;

import android.widget.FrameLayout;

public abstract class FrameLayoutParams {

    /**
     * Height is a float so fractional dp values reach dpToPx before it rounds up.
     */
    public static FrameLayout.LayoutParams createParams(int width, float height) {
        return new FrameLayout.LayoutParams(toPixelSize(width), toPixelSize(height));
    }

    public static FrameLayout.LayoutParams createParamsWithMargins(int width, float height, int gravity, float left, float top, float right, float bottom) {
        // For example, at density 2, width 100 becomes 200 px and a margin of 8 becomes 16 px. A
        // width of -1 stays -1.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toPixelSize(width), toPixelSize(height), gravity);
        params.setMargins(
                AppUtils.dpToPx(left),
                AppUtils.dpToPx(top),
                AppUtils.dpToPx(right),
                AppUtils.dpToPx(bottom)
        );
        return params;
    }

    public static FrameLayout.LayoutParams createParamsWithGravity(
            int width,
            int height,
            int gravity
    ) {
        return new FrameLayout.LayoutParams(toPixelSize(width), toPixelSize(height), gravity);
    }

    // Negative sizes (MATCH_PARENT, WRAP_CONTENT) pass through unchanged.
    private static int toPixelSize(float size) {
        // A float such as -1.0 is cast back to the int -1.
        return (int) (size < 0.0f ? size : AppUtils.dpToPx(size));
    }
}
