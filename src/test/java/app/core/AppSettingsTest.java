/*
 * Exercises app-wide settings under Robolectric: the saved language picks the locale and the
 * typeface, a colour string and mode set the theme colours, and the edited-photo folder resolves
 * under Pictures. PreferenceStore, ThemeColors and DirectoryCache hold shared state, so the tests
 * set each value before asserting on it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import androidx.core.content.res.ResourcesCompat;
import org.robolectric.RuntimeEnvironment;
import app.R;
import app.theme.ThemeMode;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void localeComesFromSavedLanguageAndPicksFont() {
        // With Persian saved, the applied context's first locale is fa and AppFont returns the
        // right-to-left font.
        PreferenceStore.getInstance(context).put("language", "fa");
        Context persian = LocaleManager.INSTANCE.applyLocale(context);
        assertEquals("fa", persian.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertSame(ResourcesCompat.getFont(context, R.font.app_font_rtl), AppFont.getTypeface(context));

        // German is not kept: the locale falls back to en and the typeface to app_font.
        PreferenceStore.getInstance(context).put("language", "de");
        Context fallback = LocaleManager.INSTANCE.applyLocale(context);
        assertEquals("en", fallback.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertSame(ResourcesCompat.getFont(context, R.font.app_font), AppFont.getTypeface(context));
    }

    @Test
    public void themeColorsTakePrimaryAndMode() {
        // fromString maps "dark" to DARK, and the dark mode gives a #212121 background.
        ThemeColors.setTheme("#FF0000", ThemeMode.fromString("dark"));
        assertEquals(ThemeMode.DARK, ThemeColors.getThemeMode());
        assertEquals(Color.RED, ThemeColors.getPrimaryColor());
        assertEquals(Color.parseColor("#212121"), ThemeColors.getBackgroundColor());

        // An unrecognised mode string gives LIGHT and a white background.
        ThemeColors.setTheme("#00FF00", ThemeMode.fromString("anything"));
        assertEquals(ThemeMode.LIGHT, ThemeColors.getThemeMode());
        assertEquals(Color.WHITE, ThemeColors.getBackgroundColor());
    }

    @Test
    public void editedPhotoFolderUnderAppName() {
        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name) + "/EditedPhoto");
        // Keys 4 and 7 both resolve to the EditedPhoto folder, and the folder exists after the
        // call, as the isDirectory check shows.
        File dir = DirectoryCache.getInstance(context).getDirectory(4);
        assertEquals(expected, dir);
        assertTrue(dir.isDirectory());
        assertEquals(expected, DirectoryCache.getInstance(context).getDirectory(7));
        // AppUtils.getSaveDirectory returns the same folder.
        assertEquals(expected, AppUtils.getSaveDirectory(context));
    }
}
