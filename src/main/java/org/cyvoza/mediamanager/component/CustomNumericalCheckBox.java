/*
 * Square check box that shows a number when checked. The constructor inflates the layout, sets the
 * app font, and reads the background color, number and checked state from XML attributes. It
 * recycles the typed array even if a setter throws. Each setter acts only when its value changes.
 * Checking shows the number and tints the square with the theme background color; unchecking hides
 * the number and restores the default tint constant.
 */
package org.cyvoza.mediamanager.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.databinding.SquarelyTextBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.core.AppFont;
import app.core.ThemeColors;

import sc.StyleableIds;

public final class CustomNumericalCheckBox extends FrameLayout {

    public static final Companion companion = new Companion(null);
    private final SquarelyTextBinding binding;
    private boolean checked;
    private Integer number;
    private Integer backgroundColor;

    public CustomNumericalCheckBox(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        SquarelyTextBinding inflate = SquarelyTextBinding.inflate(LayoutInflater.from(context), this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context), this, true)");
        this.binding = inflate;
        inflate.textView.setTypeface(AppFont.getTypeface(context));
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.CustomNumericalCheckBox, 0, 0);
        try {
            setBackgroundColorCustomNumericalCheckBox(obtainStyledAttributes.getColor(StyleableIds.backgroundColor, 536870912));
            // number starts as null, so the default of 1 always differs and the text gets set.
            setNumberCustomNumericalCheckBox(obtainStyledAttributes.getInt(StyleableIds.number, 1));
            // checked starts as false, so a false attribute leaves the setter doing nothing. In
            // that case refreshCheckedView is not called, and the text keeps the visibility given
            // by the layout.
            setCheckedCustomNumericalCheckBox(obtainStyledAttributes.getBoolean(StyleableIds.checked, false));
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    private final void refreshCheckedView() {
        int i;
        TextView textView = this.binding.textView;
        if (this.checked) {
            i = View.VISIBLE;
        } else {
            // INVISIBLE rather than GONE, so the square keeps its size while the number is hidden.
            i = View.INVISIBLE;
        }
        textView.setVisibility(i);
        // Every change of checked state replaces any color read from the backgroundColor
        // attribute.
        setBackgroundColorCustomNumericalCheckBox(this.checked ? getCheckedBackgroundColor() : 536870912);
    }

    private final int getCheckedBackgroundColor() {
        return ThemeColors.INSTANCE.getBackgroundColor();
    }

    private final void setBackgroundColorCustomNumericalCheckBox(Integer color) {
        this.backgroundColor = color;
        this.binding.squarely.setBackgroundTintSquarely(color);
    }

    public final void toggleChecked() {
        setCheckedCustomNumericalCheckBox(!this.checked);
    }

    private final void updateNumberText() {
        TextView textView = this.binding.textView;
        Integer num = this.number;
        String str = null;
        // A null number shows empty text.
        if (num != null) {
            str = num.toString();
        }
        if (str == null) {
            str = "";
        }
        textView.setText(str);
    }

    public final boolean getCheckedCustomNumericalCheckBox() {
        return this.checked;
    }

    public final Integer getNumberCustomNumericalCheckBox() {
        return this.number;
    }

    public final void setCheckedCustomNumericalCheckBox(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshCheckedView();
        }
    }

    public final void setNumberCustomNumericalCheckBox(Integer num) {
        // areEqual compares values and treats two nulls as equal, so setting the same number, or
        // null twice, does not refresh the text.
        if (!Intrinsics.areEqual(this.number, num)) {
            this.number = num;
            updateNumberText();
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {

            this();
        }
    }
}
