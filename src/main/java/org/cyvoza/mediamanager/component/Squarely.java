/*
 * An image view with an optional tinted square background and an optional icon tint, set from XML
 * attributes or from its setters. White is used as the attribute default, so a white value is
 * treated as "no tint" for both the background and the icon.
 */
package org.cyvoza.mediamanager.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import app.core.AppUtils;

import sc.DrawableIds;
import sc.StyleableIds;

public final class Squarely extends AppCompatImageView {

    private Integer backgroundTint;
    private Drawable icon;
    private Integer iconTint;

    public Squarely(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.Squarely, 0, 0);

        try {
            int backgroundTint = ta.getColor(StyleableIds.Squarely_backgroundTint, Color.WHITE);
            // When the value is white, no background is set here.
            if(backgroundTint != Color.WHITE)
                setBackgroundTintSquarely(backgroundTint);

            setIconSquarely(ta.getDrawable(StyleableIds.Squarely_icon));

            int iconTint = ta.getColor(StyleableIds.Squarely_iconTint, Color.WHITE);
            // Null clears any icon color filter.
            setIconTintSquarely(iconTint != Color.WHITE ? Integer.valueOf(iconTint) : null);
        }
        finally {
            ta.recycle();
        }
    }

    public Integer getBackgroundTintSquarely() {
        return backgroundTint;
    }

    public Drawable getIconSquarely() {
        return icon;
    }

    public Integer getIconTintSquarely() {
        return iconTint;
    }

    public void setBackgroundTintSquarely(Integer backgroundTint) {
        this.backgroundTint = backgroundTint;

        // The background drawable is loaded fresh on every call, so a null tint gives back the
        // untinted drawable.
        Drawable bgr = AppUtils.getDrawable(getContext(), DrawableIds.squarelyBackground);

        if(backgroundTint != null) {
            // mutate gives this drawable its own state, so the color filter doesn't reach other
            // drawables loaded from the same resource.
            bgr = bgr.mutate();
            // SRC_IN fills the drawable's shape with the tint color.
            bgr.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(backgroundTint, BlendModeCompat.SRC_IN));
        }

        setBackground(bgr);
    }

    public void setIconSquarely(Drawable icon) {
        this.icon = icon;
        setImageDrawable(icon);
    }

    public void setIconTintSquarely(Integer iconTint) {
        this.iconTint = iconTint;

        if(iconTint == null)
            clearColorFilter();
        else
            setColorFilter(iconTint, PorterDuff.Mode.SRC_IN);
    }
}
