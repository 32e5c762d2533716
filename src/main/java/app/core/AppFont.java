/*
 * Picks the typeface resource for the current app language. It only uses rtlFont when the language
 * is exactly "ar" or "fa". LocaleManager sets the language through the instance, and getTypeface
 * reads it statically.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import res.FontIds;

public final class AppFont {

    public static final AppFont instance = new AppFont();

    /**
     * Process-wide and starts at "en". setLanguage writes it, even though it is called on the
     * instance.
     */
    private static String language = "en";

    private AppFont() {
    }

    public static final Typeface getTypeface(Context context) {
        String language = AppFont.language;
        int resId;

        // Each case re-checks with equals, so a different string with the same hash code still
        // gets defaultFont. Any value not matched by a case also falls to defaultFont.
        switch (language.hashCode()) {
            default:
                resId = FontIds.defaultFont;
                break;
            case 3121:
                resId = language.equals("ar") ? FontIds.rtlFont : FontIds.defaultFont;
                break;
            case 3241:
                resId = FontIds.defaultFont;
                break;
            case 3259:
                resId = language.equals("fa") ? FontIds.rtlFont : FontIds.defaultFont;
                break;
        }

        // ResourcesCompat.getFont loads the font resource synchronously for the chosen id.
        return ResourcesCompat.getFont(context, resId);
    }

    public final void setLanguage(String s) {
        language = s;
    }
}
