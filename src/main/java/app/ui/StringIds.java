package app.ui;

import app.R;

/** The painter's titles for its draw, sticker and text modes, and the filter screen's. */
public final class StringIds {
    public static final int STRING_MODE_ONE = R.string.painter_mode_draw;
    public static final int STRING_MODE_THREE = R.string.painter_mode_text;
    public static final int STRING_MODE_TWO = R.string.painter_mode_sticker;
    public static final int PHOTO_FILTER_TITLE = R.string.photo_filter_title;
}
