/*
 * A frame holding an inflated label layout that contains a Squarely and a text view. The
 * background color is passed to the Squarely as its tint, and the text goes to the text view.
 */
package org.cyvoza.mediamanager.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.ui.databinding.SquarelyLabelBinding;

import app.core.AppFont;
import app.core.ThemeColors;

import sc.StyleableIds;

public final class SquarelyTextView extends FrameLayout {

    private final SquarelyLabelBinding view;

    private Integer backgroundColor;
    private String text;

    public SquarelyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = "";
        // Inflating with attachToParent true adds the layout as this frame's child.
        view = SquarelyLabelBinding.inflate(LayoutInflater.from(context), this, true);
        view.textView.setTypeface(AppFont.getTypeface(context));

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.SquarelyTextView, 0, 0);

        try {
            // Defaults to the theme background color when the attribute is absent.
            setBackgroundColorSquarelyTextView(ta.getColor(
                    StyleableIds.SquarelyTextView_backgroundColor,
                    ThemeColors.INSTANCE.getBackgroundColor()
            ));

            String text = ta.getString(StyleableIds.SquarelyTextView_text);
            // Without the attribute, text stays the empty string set above.
            if(text != null)
                setTextSquarelyTextView(text);
        }
        finally {
            ta.recycle();
        }
    }

    public Integer getBackgroundColorSquarelyTextView() {
        return backgroundColor;
    }

    public String getTextSquarelyTextView() {
        return text;
    }

    public void setBackgroundColorSquarelyTextView(Integer color) {
        this.backgroundColor = color;
        // A null color shows the Squarely background untinted.
        view.squarely.setBackgroundTintSquarely(color);
    }

    public void setTextSquarelyTextView(String text) {
        this.text = text;
        view.textView.setText(text);
    }
}
