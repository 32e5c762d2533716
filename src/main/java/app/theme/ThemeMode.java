package app.theme;

/**
 * The picker's light or dark look; value is the string the web page sends as "theme".
 */
public enum ThemeMode {
    LIGHT("light"),
    DARK("dark");

    private final String value;

    ThemeMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Anything but "dark" (including null) is LIGHT.
     */
    public static ThemeMode fromString(String value) {
        return DARK.value.equals(value) ? DARK : LIGHT;
    }
}
