/*
 * Draws one image that is tinted with selectedColor while selected and untinted otherwise. The
 * tint is applied as an SRC_ATOP color filter. isStateful returns true, so state changes reach
 * onStateChange, which switches the filter before the parent picks a child.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class TintedStateDrawable extends StateListDrawable {

    private int selectedColor;

    public TintedStateDrawable(Drawable drawable, int selectedColor) {
        this.selectedColor = selectedColor;

        // Both states use the same drawable. The selected entry comes first because the empty
        // state set matches every state.
        addState(new int[]{android.R.attr.state_selected}, drawable);
        addState(new int[] {}, drawable);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean isSelected = false;
        for (int s : states) {
            if (s == android.R.attr.state_selected) {
                isSelected = true;
            }
        }
        if (isSelected) {
            super.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.clearColorFilter();
        }
        // The parent selects the matching child and reports whether the drawable changed.
        return super.onStateChange(states);
    }
}
