package app.core;

import android.graphics.Color;

import theme.ThemeMode;

/**
 * Process-wide colors; the static fields hold the light theme until setColors is called.
 */
public final class ThemeColors {

    public static final ThemeColors INSTANCE = new ThemeColors();

    private static ThemeMode theme = ThemeMode.LIGHT;

    private static int backgroundColor = Color.parseColor("#FFFFFF");

    private static int textColor = Color.parseColor("#464646");

    private static int primaryColor = Color.parseColor("#8056E0");

    private ThemeColors() {
    }

    public final void setColors(String primary, ThemeMode themeMode) {

        if (themeMode == ThemeMode.DARK) {
            backgroundColor = Color.parseColor("#212121");
            textColor = Color.parseColor("#FFFFFF");
        } else {
            backgroundColor = Color.parseColor("#FFFFFF");
            textColor = Color.parseColor("#464646");
        }

        theme = themeMode;
        // parseColor throws IllegalArgumentException for an unparseable primary, after background,
        // text and theme have already changed.
        primaryColor = Color.parseColor(primary);
    }

    public final ThemeMode getTheme() {
        return theme;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final int getPrimaryColor() {
        return primaryColor;
    }
}
