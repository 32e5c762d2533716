/*
 * Holds process-wide theme colours in static fields. setTheme switches background and text between
 * fixed light and dark values and parses the primary colour from a string. The getters read the
 * fields directly, so views see a new theme only when they read the colours again.
 */
package app.core;

import android.graphics.Color;

import app.theme.ThemeMode;

/**
 * Process-wide colors; the static fields hold the light theme until setTheme is called.
 */
public final class ThemeColors {

    public static final ThemeColors INSTANCE = new ThemeColors();

    /**
     * Tracks the mode last given to setTheme. It starts as LIGHT, matching the initial colours.
     */
    private static ThemeMode theme = ThemeMode.LIGHT;

    public static int backgroundColor = Color.parseColor("#FFFFFF");

    public static int textColor = Color.parseColor("#464646");

    public static int primaryColor = Color.parseColor("#8056E0");

    private ThemeColors() {
    }

    public static void setTheme(String primary, ThemeMode themeMode) {

        // Every mode other than DARK, null included, gets the light colours.
        if (themeMode == ThemeMode.DARK) {
            backgroundColor = Color.parseColor("#212121");
            textColor = Color.parseColor("#FFFFFF");
        } else {
            backgroundColor = Color.parseColor("#FFFFFF");
            textColor = Color.parseColor("#464646");
        }

        theme = themeMode;
        // Parsed last, so if Color.parseColor throws on a malformed string, the mode, background
        // and text colours have already changed.
        primaryColor = Color.parseColor(primary);
    }

    public static ThemeMode getThemeMode() {
        return theme;
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }

    /**
     * No accent of its own: the primary colour.
     */
    public static int getAccentColor() {
        return primaryColor;
    }
}
