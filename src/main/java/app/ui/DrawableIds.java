/*
 * Tool icon ids: draw and text each have a normal and an active icon, while the sticker has only
 * one.
 */
package app.ui;

import app.R;

public final class DrawableIds {
    public static final int DRAW_ICON = R.drawable.ic_tool_brush;
    public static final int DRAW_ICON_ACTIVE = R.drawable.ic_tool_brush_active;
    public static final int TEXT_ICON = R.drawable.ic_text;
    public static final int TEXT_ICON_ACTIVE = R.drawable.ic_text_active;
    public static final int STICKER_ICON = R.drawable.ic_sticker;
}
