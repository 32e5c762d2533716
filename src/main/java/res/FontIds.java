package res;

import app.R;

/**
 * The app's fonts: a copy of DejaVu Sans Condensed, and DejaVu Sans for Arabic and Persian.
 */
public final class FontIds {
    public static final int defaultFont = R.font.app_font;
    public static final int rtlFont = R.font.app_font_rtl;
}
