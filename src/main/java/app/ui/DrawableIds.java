package app.ui;

import app.R;

public final class DrawableIds {
    public static final int FAB_ICON = R.drawable.ic_tool_brush;
    public static final int FAB_ICON_ACTIVE = R.drawable.ic_tool_brush_active;
    public static final int MODE_THREE_ICON_OFF = R.drawable.ic_text;
    public static final int MODE_THREE_ICON_ON = R.drawable.ic_text_active;
    public static final int MODE_TWO_ICON = R.drawable.ic_sticker;
}
