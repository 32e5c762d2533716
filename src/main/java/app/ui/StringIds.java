package app.ui;

import app.R;

/** The painter's titles for its draw, sticker and text modes, and the filter screen's. */
public final class StringIds {
    public static final int PAINTER_MODE_DRAW = R.string.painter_mode_draw;
    public static final int PAINTER_MODE_TEXT = R.string.painter_mode_text;
    public static final int PAINTER_MODE_STICKER = R.string.painter_mode_sticker;
    public static final int PHOTO_FILTER_TITLE = R.string.photo_filter_title;
}
